// Replacement of net.gotev.speech for this build; Speech hands on to android.speech.SpeechRecognizer.
package net.gotev.speech;

/**
 * Thrown by Speech.startListening when the device has no speech recognition service.
 */
public class SpeechRecognitionNotAvailable extends Exception {
}
