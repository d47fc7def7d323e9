// Replacement of net.gotev.speech for this build; Speech hands on to android.speech.SpeechRecognizer.
package net.gotev.speech;

/**
 * Declared by Speech.startListening so callers can catch it; this replacement never throws it.
 */
public class GoogleVoiceTypingDisabledException extends Exception {
}
