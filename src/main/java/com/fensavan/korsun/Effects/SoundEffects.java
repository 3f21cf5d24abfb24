/*
 * Wraps two sounds from the shared asset loader. A distant-battle background loop starts at
 * construction when the state engine reports sound effects on. A one-shot combat sound can be
 * muted with a flag, and callers switch the background loop with playBattleSound.
 */
package com.fensavan.korsun.Effects;

import com.badlogic.gdx.audio.Sound;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.StateEngine;

public class SoundEffects {

    private Sound combatSound;
    private Sound soundDistantBattle;

    private boolean turnOffCombatSound = false;

    private StateEngine stateEngine;

    public SoundEffects(StateEngine stateEngine) {
        this.stateEngine = stateEngine;

        combatSound = AssetLoader.instance.combatSound;
        soundDistantBattle = AssetLoader.instance.soundDistantBattle;


        if (stateEngine.isSoundEffects()) {
            // Plays at 0.7 volume and repeats until stopped. In libGDX each loop call starts
            // another instance, while stop halts every instance of this sound.
            soundDistantBattle.loop(0.7f);
        }
    }

    public Sound getSoundDistantBattle() {
        return soundDistantBattle;
    }

    public void playCombatSound() {
        // The flag only blocks new plays; a combat sound already playing is not cut off.
        if (!isTurnOffCombatSound()) {
            combatSound.play();
        }
    }

    public void playBattleSound(boolean play)
    { // loops the distant battle sound, or stops it
        if (play) {
            soundDistantBattle.loop(0.7f);
        } else {
            soundDistantBattle.stop();
        }
    }

    public boolean isTurnOffCombatSound() {
        return turnOffCombatSound;
    }

    public void setTurnOffCombatSound(boolean turnOffCombatSound) {
        this.turnOffCombatSound = turnOffCombatSound;
    }
}
