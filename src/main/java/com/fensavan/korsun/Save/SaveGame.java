/*
 * Writes the current game to a libGDX Preferences store chosen by save mode, then for
 * play-by-email copies the desktop preferences file into a separate folder. save picks the store
 * name from the platform and SaveGameType, reads unit layouts, turn, side to move and losses from
 * the StateEngine, stamps the time and flushes. The copy runs only after the flush, because it
 * reads the file that the flush writes.
 */
package com.fensavan.korsun.Save;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.TimeUtils;
import com.fensavan.korsun.StateEngine;

import java.util.Date;

public class SaveGame {
	StateEngine stateEngine;
	
	public SaveGame(StateEngine stateEngine){
		this.stateEngine = stateEngine;
	}
	
	public void save(SaveGameType saveGameType) {	
		Preferences prefs;
		// Desktop store names get a Korsun/ prefix, while other platforms use the bare names. NONE
		// falls to the default branch and so writes into the hotseat store, replacing any hotseat
		// game there.
		switch(Gdx.app.getType()){
		case Desktop:
			switch(saveGameType){
			case HOTSEAT:
				prefs = Gdx.app.getPreferences("Korsun/KorsunHOTSEAT");
				break;
			case PBEM:
				prefs = Gdx.app.getPreferences("Korsun/KorsunPBEM");
				break;
			case GERMAN_AI:
				prefs = Gdx.app.getPreferences("Korsun/KorsunGERMANAI");
				break;
			case RUSSIAN_AI:
				prefs = Gdx.app.getPreferences("Korsun/KorsunRUSSIANAI");
				break;
			default:
				prefs = Gdx.app.getPreferences("Korsun/KorsunHOTSEAT");
				break;
			}
			break;
		default:
			switch(saveGameType){
			case HOTSEAT:
				prefs = Gdx.app.getPreferences("KorsunHOTSEAT");
				break;
			case PBEM:
				prefs = Gdx.app.getPreferences("KorsunPBEM");
				break;
			case GERMAN_AI:
				prefs = Gdx.app.getPreferences("KorsunGERMANAI");
				break;
			case RUSSIAN_AI:
				prefs = Gdx.app.getPreferences("KorsunRUSSIANAI");
				break;
			default:
				prefs = Gdx.app.getPreferences("KorsunHOTSEAT");
				break;
			}
			break;
		}
		prefs.putString("russianunits", stateEngine.getUnitsLayer().saveRussianUnits());
		prefs.putString("germanunits", stateEngine.getUnitsLayer().saveGermanUnits());
		// Turn and side to move are stored as strings, but losses are stored as integers, so a
		// loader must read each key with the matching type.
		prefs.putString("gameturn", Integer.toString(stateEngine.getGameTurn()));
		prefs.putString("isrussianturn", Boolean.toString(stateEngine.isRussianTurn()));
		prefs.putInteger("germanlosses", stateEngine.getGermanLosses());
		prefs.putInteger("russianlosses", stateEngine.getRussianLosses());
		Date date = new Date(TimeUtils.millis());
		// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so the first 19 characters
		// keep weekday, month, day and time and drop the zone and year.
		String dateTime = date.toString().substring(0, 19);
		prefs.putString("date", dateTime);

		prefs.flush();
		if(saveGameType.equals(SaveGameType.PBEM)){

			try{
				// On desktop, libGDX keeps preferences under .prefs in the user's home, which is
				// the external root there. If that file is absent, the copy is skipped silently,
				// and any failure goes to the game log instead of reaching the caller.
				if(Gdx.files.external(".prefs/Korsun/KorsunPBEM").exists()){
					FileHandle copyFrom = Gdx.files.external(".prefs/Korsun/KorsunPBEM");
					copyFrom.copyTo(Gdx.files.external("Korsun/PBEMSavedGame/KorsunPBEM"));
				}
			}catch(Exception e){
				stateEngine.getLog().writeLogs(e.toString());
			}
		}
	}
}
