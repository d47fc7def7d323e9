// Replacement of net.gotev.speech for this build; Speech hands on to android.speech.SpeechRecognizer.
package net.gotev.speech;

import java.util.List;

/**
 * Callbacks of one listening session, called on the main thread. Every session ends in
 * onSpeechResult, with an empty text after an error.
 */
public interface SpeechDelegate {
    void onStartOfSpeech();

    void onSpeechRmsChanged(float value);

    void onSpeechPartialResults(List<String> results);

    void onSpeechResult(String result);
}
