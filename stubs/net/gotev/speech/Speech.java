// Replacement of net.gotev.speech for this build; it hands on to android.speech.SpeechRecognizer.
package net.gotev.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance per context. All calls must come from the main thread.
 */
public class Speech {
    private static final String LANGUAGE = "ru-RU";

    private static Speech instance;

    private final Context context;
    private String callingPackage;
    private SpeechRecognizer recognizer;

    private Speech(Context context, String callingPackage) {
        this.context = context;
        this.callingPackage = callingPackage;
    }

    /**
     * Keeps the current instance for the same context (even while it listens); an instance made
     * for another context is shut down and replaced.
     */
    public static void init(Context context, String callingPackage) {
        if (instance != null && instance.context == context) {
            instance.callingPackage = callingPackage;
            return;
        }
        if (instance != null) {
            instance.shutdown();
        }
        instance = new Speech(context, callingPackage);
    }

    public static Speech getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Speech.init must be called first");
        }
        return instance;
    }

    /**
     * Starts a new session; a session still running is dropped without a result.
     */
    public void startListening(SpeechDelegate delegate)
            throws SpeechRecognitionNotAvailable, GoogleVoiceTypingDisabledException {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new SpeechRecognitionNotAvailable();
        }
        destroyRecognizer();
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new Listener(delegate));

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LANGUAGE);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        recognizer.startListening(intent);
    }

    /**
     * Ends the recording; the result (or an error, as "") still arrives at the delegate.
     */
    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Destroys the recognizer without a result and drops the instance, so getInstance throws
     * until the next init.
     */
    public void shutdown() {
        destroyRecognizer();
        if (instance == this) {
            instance = null;
        }
    }

    private void destroyRecognizer() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Passes recognizer events to the delegate; onSpeechResult is called once per session.
     */
    private static class Listener implements RecognitionListener {
        private final SpeechDelegate delegate;
        private boolean done = false;

        Listener(SpeechDelegate delegate) {
            this.delegate = delegate;
        }

        private void finish(String result) {
            if (done) {
                return;
            }
            done = true;
            delegate.onSpeechResult(result);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            delegate.onStartOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            delegate.onSpeechRmsChanged(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            finish("");
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            finish(texts == null || texts.isEmpty() ? "" : texts.get(0));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            List<String> texts = partialResults == null ? null
                    : partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts != null) {
                delegate.onSpeechPartialResults(texts);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
