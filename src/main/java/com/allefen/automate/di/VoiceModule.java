/*
 * Declares the voice and audio providers. An AudioManager and a SpeechRecognizer come from the
 * Context, a TtsSpeaker is cached in a module field, a KeywordVoiceParser serves as the
 * AbstractVoiceController, and a MusicPlayer is chosen by SDK level. The parser receives a
 * TtsSpeaker as an argument, and the audio-backed speaker and player both take the AudioManager.
 * The module includes AppModule for the Context.
 */
package com.allefen.automate.di;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.RemoteControllerKitKat;
import com.allefen.automate.music.RemoteMediaControllerJellyBean;
import com.allefen.automate.music.RemoteMediaPlayerLollipop;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.KeywordVoiceParser;
import com.allefen.automate.voice.TtsSpeaker;
import com.allefen.automate.voice.VoiceActionExecutor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
  includes = {
    AppModule.class
  }
)
public class VoiceModule {
    // Null until the first provideVoiceController call, then holds that speaker. Later calls on
    // the same module instance return it and ignore their arguments.
    private TtsSpeaker speaker;

    @Provides @Singleton
    AudioManager provideAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Provides @Singleton
    TtsSpeaker provideVoiceController(Context context, AudioManager audioManager) {
        // For example, if a second call passes a different Context or AudioManager, it still gets
        // the speaker built from the first call's values.
        if (speaker == null) {
            speaker = new TtsSpeaker(context, audioManager);
            // The queue mode is set only when the speaker is first created. A cached speaker is
            // returned as is.
            speaker.setQueueMode(TextToSpeech.QUEUE_ADD);
        }

        return speaker;
    }

    // Constructs a new parser from the injected executor and speaker on each call. Reuse depends
    // on the @Singleton scope, not on this method.
    @Provides @Singleton
    AbstractVoiceController provideVoiceProcessor(VoiceActionExecutor voiceActionExecutor,
                                                   TtsSpeaker speaker) {
        return new KeywordVoiceParser(voiceActionExecutor, speaker);
    }

    @Provides @Singleton
    SpeechRecognizer provideSpeechRecognizer(Context context) {
        // createSpeechRecognizer returns a new recognizer object on each call of this method.
        return SpeechRecognizer.createSpeechRecognizer(context);
    }

    @Provides @Singleton
    MusicPlayer provideMusicPlayer(Context context, AudioManager audioManager) {
        // SDK 19 (KITKAT) is not below KITKAT but is below LOLLIPOP (21), so it takes the middle
        // branch. SDK 18 takes the first branch, and SDK 21 or higher takes the last.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Legacy Jelly Bean and lower.
            return new RemoteMediaControllerJellyBean(context, audioManager);
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // KitKat.
            return new RemoteControllerKitKat(context, audioManager);
        } else {
            // Lollipop and up.
            return new RemoteMediaPlayerLollipop(context, audioManager);
        }
    }
}
