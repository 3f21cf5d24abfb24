/*
 * Collects the game's loaded assets into one shared object and groups atlas regions into lookup
 * tables keyed by string. An AssetManager must load each path first; assignAssets then takes the
 * tile map, atlases, text bundle, sounds, music, fonts and UI skin out of it and stores them in
 * public fields of the single instance. Each atlas goes to an inner wrapper class whose
 * constructor copies named regions into a HashMap, so other code reads an image by field and key,
 * as in instance.buttonAssets.button.get("ok"). The fields that assignAssets sets stay null until
 * it has run, so it must run after loading finishes and before any reader touches them.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing AssetErrorListener lets this object be passed to AssetManager.setErrorListener,
 * after which the manager calls error with the descriptor and cause of each asset that fails to
 * load. Implementing Disposable gives it the usual libGDX dispose entry point. Every wrapper type
 * below is a non-static inner class, so each wrapper keeps a reference to the AssetLoader that
 * built it and can only be created through one, written instance.new HexAssets(atlas) from outside
 * this class.
 */
public class AssetLoader implements Disposable, AssetErrorListener {

    private AssetManager assetManager;

    /**
     * Created eagerly when the class is first initialised, and the JVM runs class initialisation
     * once even across threads, so all callers share this one object. Its fields are plain public
     * fields, not volatile, so values written by assignAssets are only reliably visible on the
     * thread that ran it, or on other threads after some synchronisation between them.
     */
    public static final AssetLoader instance = new AssetLoader();

    /**
     * The Tiled map the manager loaded from map/korsun.tmx. The field refers to the manager's own
     * object, so unloading that path through the manager disposes the map while this field still
     * points at it.
     */
    public TiledMap map;

    /**
     * Region tables built by assignAssets, one per atlas. Each table only holds region references
     * into a texture that the manager owns, so the tables stay usable only while their atlas paths
     * remain loaded in the manager.
     */
    public GermanUnitAssets germanUnitAssets;
    public RussianUnitAssets russianUnitAssets;
    public HexAssets hexAssets;
    public CombatAssets combatAssets;
    public ButtonAssets buttonAssets;
    public SubMenuAssets subMenuAssets;
    public MainMenuAssets mainMenuAssets;
    public SplashScreenAssets splashScreenAssets;
    public RedDiceAssets redDiceAssets;
    public BlueDiceAssets blueDiceAssets;
    /**
     * Despite the name, gameUtils only wraps regions from utils/utils.txt, and miniMap only wraps
     * regions from minimap/minimap.txt; neither holds any other logic.
     */
    public GameUtils gameUtils;
    public MiniMap miniMap;

    /**
     * Bitmap fonts taken from the .fnt files named in assignAssets. Nothing in this class reads
     * the number in a field name, so the file path passed to get, not the field name, decides
     * which face and size each field holds.
     */
    public BitmapFont font24;
    public BitmapFont font16;
    public BitmapFont font12;
    public BitmapFont font9;
    public BitmapFont chinesefont24;

    /**
     * Text bundle loaded from the base name i18n/language. Callers read translated strings from it
     * with get or format, and a key missing from the bundle makes get throw
     * MissingResourceException.
     */
    public I18NBundle localization;

    /**
     * Sound objects are decoded fully into memory and can play several overlapping instances;
     * Music objects stream from the file and have a single playback position, so playing the same
     * Music field from two places shares one position and one volume.
     */
    public Sound soundDistantBattle;
    public Sound combatSound;
    public Music MenuMusic;
    public Music battleAmbience;

    /**
     * UI skin the manager built from menus/sceneui.json. The manager owns it, so unloading that
     * path disposes the skin and the textures its styles draw with.
     */
    public Skin skin;

    public I18NBundle stringAssets;

    /**
     * Private so the static field above is the only instance. Nothing is loaded or created here,
     * which lets the class initialise before any AssetManager exists.
     */
    private AssetLoader() {

    }

    public void init() {}

    /**
     * Reads each needed asset from the given manager and wraps atlases in lookup tables.
     * AssetManager.get throws a GdxRuntimeException for a path that is not loaded, so every path
     * used here must have been queued and loading finished, by update returning true or by
     * finishLoading, before this call. If a get throws part-way, fields assigned earlier keep
     * their new values and later ones keep whatever they held before. Calling it again builds
     * fresh wrappers and replaces every reference assigned here.
     */
    public void assignAssets(AssetManager assetManager) {

        // The untyped get infers its result type from the assignment target; if the manager holds
        // another type under this path, the cast fails with ClassCastException on this line rather
        // than inside the manager.
        map = assetManager.get("map/korsun.tmx");
        // The local atlas variables share names with the wrapper fields, so the field is written
        // through this; without it the next line would try to store a HexAssets in the
        // TextureAtlas local and would not compile.
        TextureAtlas hexAssets = assetManager.get("hexassets/hexassets.txt");
        // The wrapper reads regions only while its constructor runs and keeps no reference to the
        // atlas itself, so later changes to the atlas object are not reflected in the table.
        this.hexAssets = new HexAssets(hexAssets);
        // The gets are independent of each other because the manager already holds the finished
        // objects, so these steps can be reordered or regrouped freely as long as each path stays
        // loaded.
        TextureAtlas russianUnitAssets = assetManager.get("units/russianunits.txt");
        this.russianUnitAssets = new RussianUnitAssets(russianUnitAssets);
        TextureAtlas germanUnitAssets = assetManager.get("units/germanunits.txt");
        this.germanUnitAssets = new GermanUnitAssets(germanUnitAssets);
        // No local here shares a field name, so mainMenuAssets and the following fields are
        // assigned without this.
        TextureAtlas mainMenu = assetManager.get("menus/menu.txt");
        mainMenuAssets = new MainMenuAssets(mainMenu);
        TextureAtlas subMenu = assetManager.get("menus/newturnmenu.txt");
        subMenuAssets = new SubMenuAssets(subMenu);
        TextureAtlas buttons = assetManager.get("menus/buttons.txt");
        buttonAssets = new ButtonAssets(buttons);
        // Red and blue dice come from two atlases in separate folders; both wrappers answer the
        // same six keys, so code can choose a colour by choosing the wrapper and keep the same
        // face key.
        TextureAtlas redDice = assetManager.get("effects/reddice/dicefronts.txt");
        redDiceAssets = new RedDiceAssets(redDice);
        TextureAtlas blueDice = assetManager.get("effects/bluedice/dicefrontsblue.txt");
        blueDiceAssets = new BlueDiceAssets(blueDice);
        TextureAtlas combatAssets = assetManager.get("combat/combat.txt");
        this.combatAssets = new CombatAssets(combatAssets);
        // The utils and minimap atlases each feed a small table; their fields are rebuilt on every
        // call like the larger ones.
        TextureAtlas utils = assetManager.get("utils/utils.txt");
        gameUtils = new GameUtils(utils);
        TextureAtlas minimap = assetManager.get("minimap/minimap.txt");
        miniMap = new MiniMap(minimap);
        // The typed get checks the stored type instead of relying on inference. The path has no
        // extension because an I18NBundle is loaded by base name, with the locale suffix and
        // .properties added when the bundle files are resolved.
        localization = assetManager.get("i18n/language", I18NBundle.class);
        // Both sound effects are decoded into memory when loaded, so taking them here costs no
        // extra decoding.
        soundDistantBattle = assetManager.get("sound/battlesounds.mp3", Sound.class);
        combatSound = assetManager.get("sound/combat.mp3", Sound.class);
        // The manager returns the same Music object on every get for this path, so starting,
        // stopping or changing the volume through this field affects every other holder of that
        // object.
        MenuMusic = assetManager.get("sound/epic.mp3", Music.class);
        // The path given to get must match the path that was queued exactly, case included;
        // changing which font a field holds means changing both the load queue and the path here.
        font24 = assetManager.get("fonts/roboto24.fnt", BitmapFont.class);
        font16 = assetManager.get("fonts/roboto.fnt", BitmapFont.class);
        font12 = assetManager.get("fonts/chinese16.fnt", BitmapFont.class);
        font9 = assetManager.get("fonts/chinese14.fnt", BitmapFont.class);
        chinesefont24 = assetManager.get("fonts/chinese.fnt", BitmapFont.class);
        // The skin is taken last but depends on nothing assigned above; each get only reads from
        // the manager.
        skin = assetManager.get("menus/sceneui.json", Skin.class);

    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {

    }

    @Override
    public void dispose() {

    }

    /**
     * Two highlight overlays from hexassets/hexassets.txt, stored under keys that differ from the
     * region names: key highlightyellowhex reads region yellow and key highlightredhex reads
     * region red. A lookup of "yellow" on this map therefore returns null.
     */
    public class HexAssets {

        /**
         * final stops the map reference from being replaced, not the map from changing; any caller
         * can still put or remove entries, and every later reader sees those changes because all
         * of them share this one map.
         */
        public final Map<String, TextureAtlas.AtlasRegion> assets = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * TextureAtlas.findRegion returns null when no region has the given name, and HashMap
         * accepts null values, so a missing region is stored silently. get then returns null both
         * for that key and for a key never added, and the problem only appears when something
         * tries to draw it.
         */
        public HexAssets(TextureAtlas hexassets) {

            assets.put("highlightyellowhex", hexassets.findRegion("yellow"));
            assets.put("highlightredhex", hexassets.findRegion("red"));

        }
    }

    /**
     * Regions from combat/combat.txt, each stored under the same string as its region name, so
     * get("forest") returns the region named forest.
     */
    public class CombatAssets {

        public final Map<String, TextureAtlas.AtlasRegion> assets = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * A lookup for a key not put here, such as a terrain string spelt differently or in other
         * case, returns null rather than any fallback region; callers that turn game data into
         * these keys need their own default.
         */
        public CombatAssets(TextureAtlas combatassets) {

            assets.put("background", combatassets.findRegion("background"));
            assets.put("city", combatassets.findRegion("city"));
            assets.put("forest", combatassets.findRegion("forest"));
            assets.put("mud", combatassets.findRegion("mud"));
            assets.put("river", combatassets.findRegion("river"));
            assets.put("snow", combatassets.findRegion("snow"));
            assets.put("rough", combatassets.findRegion("rough"));

        }
    }

    /**
     * Dice faces are keyed by the English words one to six, not by digits. A caller holding a roll
     * of 4 must turn it into "four" before get; get("4") returns null.
     */
    public class RedDiceAssets {

        public final Map<String, TextureAtlas.AtlasRegion> assets = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * Keys here match the region names exactly, unlike the blue table, whose regions carry a
         * suffix.
         */
        public RedDiceAssets(TextureAtlas reddiceassets) {

            assets.put("one", reddiceassets.findRegion("one"));
            assets.put("two", reddiceassets.findRegion("two"));
            assets.put("three", reddiceassets.findRegion("three"));
            assets.put("four", reddiceassets.findRegion("four"));
            assets.put("five", reddiceassets.findRegion("five"));
            assets.put("six", reddiceassets.findRegion("six"));

        }
    }

    /**
     * Region names in the blue atlas carry a blue suffix, but the keys drop it, so this table and
     * RedDiceAssets answer the same six keys: get("three") here returns the region named
     * threeblue.
     */
    public class BlueDiceAssets {

        public final Map<String, TextureAtlas.AtlasRegion> assets = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * If the blue atlas lacks one suffixed name, only that face is null here while the red
         * table may still have it, so a caller switching tables can get an image for one colour
         * and null for the other.
         */
        public BlueDiceAssets(TextureAtlas bluediceassets) {

            assets.put("one", bluediceassets.findRegion("oneblue"));
            assets.put("two", bluediceassets.findRegion("twoblue"));
            assets.put("three", bluediceassets.findRegion("threeblue"));
            assets.put("four", bluediceassets.findRegion("fourblue"));
            assets.put("five", bluediceassets.findRegion("fiveblue"));
            assets.put("six", bluediceassets.findRegion("sixblue"));

        }
    }

    /**
     * Builds one large table of unit counter images from units/russianunits.txt. Each key is the
     * same string as the region name it is read from, so a caller finds an image by passing that
     * exact string, as in RussianUnit.get("3124").
     */
    public class RussianUnitAssets {

        /**
         * The capitalised field is reached as russianUnitAssets.RussianUnit. It is final but the
         * map stays mutable, as in the other tables.
         */
        public final Map<String, TextureAtlas.AtlasRegion> RussianUnit = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * HashMap keeps no insertion order, so grouping or reordering these lines changes nothing
         * seen through get, and iterating the map yields entries in no fixed order.
         */
        public RussianUnitAssets(TextureAtlas russianUnitAssets) {

            RussianUnit.put("25414", russianUnitAssets.findRegion("25414"));
            RussianUnit.put("25424", russianUnitAssets.findRegion("25424"));
            RussianUnit.put("25434", russianUnitAssets.findRegion("25434"));
            RussianUnit.put("29414", russianUnitAssets.findRegion("29414"));
            RussianUnit.put("29424", russianUnitAssets.findRegion("29424"));
            RussianUnit.put("29434", russianUnitAssets.findRegion("29434"));
            RussianUnit.put("37314", russianUnitAssets.findRegion("37314"));
            RussianUnit.put("37324", russianUnitAssets.findRegion("37324"));
            RussianUnit.put("37334", russianUnitAssets.findRegion("37334"));
            RussianUnit.put("5g14", russianUnitAssets.findRegion("5g14"));
            RussianUnit.put("5g24", russianUnitAssets.findRegion("5g24"));
            RussianUnit.put("5g34", russianUnitAssets.findRegion("5g34"));
            RussianUnit.put("5g44", russianUnitAssets.findRegion("5g44"));
            RussianUnit.put("5g54", russianUnitAssets.findRegion("5g54"));
            RussianUnit.put("62g14", russianUnitAssets.findRegion("62g14"));
            RussianUnit.put("62g24", russianUnitAssets.findRegion("62g24"));
            RussianUnit.put("62g34", russianUnitAssets.findRegion("62g34"));
            RussianUnit.put("62g44", russianUnitAssets.findRegion("62g44"));
            RussianUnit.put("62g54", russianUnitAssets.findRegion("62g54"));
            RussianUnit.put("7g14", russianUnitAssets.findRegion("7g14"));
            RussianUnit.put("7g24", russianUnitAssets.findRegion("7g24"));
            RussianUnit.put("7g34", russianUnitAssets.findRegion("7g34"));
            RussianUnit.put("7g44", russianUnitAssets.findRegion("7g44"));
            RussianUnit.put("7g54", russianUnitAssets.findRegion("7g54"));
            // Keys mixing digits and letters are still plain strings compared with equals, so case
            // and every character matter; "17328KV85" would not find this entry.
            RussianUnit.put("17328kv85", russianUnitAssets.findRegion("17328kv85"));
            RussianUnit.put("17348kv85", russianUnitAssets.findRegion("17348kv85"));
            RussianUnit.put("17368kv85", russianUnitAssets.findRegion("17368kv85"));
            RussianUnit.put("3114", russianUnitAssets.findRegion("3114"));
            RussianUnit.put("3124", russianUnitAssets.findRegion("3124"));
            RussianUnit.put("3134", russianUnitAssets.findRegion("3134"));
            RussianUnit.put("69g14", russianUnitAssets.findRegion("69g14"));
            RussianUnit.put("69g24", russianUnitAssets.findRegion("69g24"));
            RussianUnit.put("69g34", russianUnitAssets.findRegion("69g34"));
            RussianUnit.put("69g44", russianUnitAssets.findRegion("69g44"));
            RussianUnit.put("69g54", russianUnitAssets.findRegion("69g54"));
            RussianUnit.put("69g64", russianUnitAssets.findRegion("69g64"));
            RussianUnit.put("94g14", russianUnitAssets.findRegion("94g14"));
            RussianUnit.put("94g24", russianUnitAssets.findRegion("94g24"));
            RussianUnit.put("94g34", russianUnitAssets.findRegion("94g34"));
            RussianUnit.put("94g44", russianUnitAssets.findRegion("94g44"));
            RussianUnit.put("94g54", russianUnitAssets.findRegion("94g54"));
            RussianUnit.put("94g64", russianUnitAssets.findRegion("94g64"));
            RussianUnit.put("94g74", russianUnitAssets.findRegion("94g74"));
            RussianUnit.put("25214", russianUnitAssets.findRegion("25214"));
            RussianUnit.put("25224", russianUnitAssets.findRegion("25224"));
            RussianUnit.put("25234", russianUnitAssets.findRegion("25234"));
            RussianUnit.put("25244", russianUnitAssets.findRegion("25244"));
            RussianUnit.put("37514", russianUnitAssets.findRegion("37514"));
            RussianUnit.put("37524", russianUnitAssets.findRegion("37524"));
            RussianUnit.put("37534", russianUnitAssets.findRegion("37534"));
            RussianUnit.put("37544", russianUnitAssets.findRegion("37544"));
            RussianUnit.put("37554", russianUnitAssets.findRegion("37554"));
            // These three keys are put again further down with the same region names.
            RussianUnit.put("1g14", russianUnitAssets.findRegion("1g14"));
            RussianUnit.put("1g24", russianUnitAssets.findRegion("1g24"));
            RussianUnit.put("1g34", russianUnitAssets.findRegion("1g34"));
            RussianUnit.put("25g14", russianUnitAssets.findRegion("25g14"));
            RussianUnit.put("25g24", russianUnitAssets.findRegion("25g24"));
            RussianUnit.put("25g34", russianUnitAssets.findRegion("25g34"));
            RussianUnit.put("25g44", russianUnitAssets.findRegion("25g44"));
            RussianUnit.put("25g54", russianUnitAssets.findRegion("25g54"));
            RussianUnit.put("25g64", russianUnitAssets.findRegion("25g64"));
            RussianUnit.put("614", russianUnitAssets.findRegion("614"));
            RussianUnit.put("624", russianUnitAssets.findRegion("624"));
            RussianUnit.put("634", russianUnitAssets.findRegion("634"));
            RussianUnit.put("644", russianUnitAssets.findRegion("644"));
            RussianUnit.put("654", russianUnitAssets.findRegion("654"));
            RussianUnit.put("664", russianUnitAssets.findRegion("664"));
            RussianUnit.put("13814", russianUnitAssets.findRegion("13814"));
            RussianUnit.put("13824", russianUnitAssets.findRegion("13824"));
            RussianUnit.put("13834", russianUnitAssets.findRegion("13834"));
            RussianUnit.put("13844", russianUnitAssets.findRegion("13844"));
            RussianUnit.put("13854", russianUnitAssets.findRegion("13854"));
            RussianUnit.put("21314", russianUnitAssets.findRegion("21314"));
            RussianUnit.put("21324", russianUnitAssets.findRegion("21324"));
            RussianUnit.put("21334", russianUnitAssets.findRegion("21334"));
            RussianUnit.put("21344", russianUnitAssets.findRegion("21344"));
            RussianUnit.put("23314", russianUnitAssets.findRegion("23314"));
            RussianUnit.put("23324", russianUnitAssets.findRegion("23324"));
            RussianUnit.put("23334", russianUnitAssets.findRegion("23334"));
            RussianUnit.put("23344", russianUnitAssets.findRegion("23344"));
            RussianUnit.put("14g14", russianUnitAssets.findRegion("14g14"));
            RussianUnit.put("14g24", russianUnitAssets.findRegion("14g24"));
            RussianUnit.put("14g34", russianUnitAssets.findRegion("14g34"));
            RussianUnit.put("14g44", russianUnitAssets.findRegion("14g44"));
            RussianUnit.put("14g54", russianUnitAssets.findRegion("14g54"));
            RussianUnit.put("14g64", russianUnitAssets.findRegion("14g64"));
            RussianUnit.put("14g74", russianUnitAssets.findRegion("14g74"));
            RussianUnit.put("18928kv85", russianUnitAssets.findRegion("18928kv85"));
            RussianUnit.put("18948kv85", russianUnitAssets.findRegion("18948kv85"));
            RussianUnit.put("18968kv85", russianUnitAssets.findRegion("18968kv85"));
            RussianUnit.put("89g14", russianUnitAssets.findRegion("89g14"));
            RussianUnit.put("89g24", russianUnitAssets.findRegion("89g24"));
            RussianUnit.put("89g34", russianUnitAssets.findRegion("89g34"));
            RussianUnit.put("89g44", russianUnitAssets.findRegion("89g44"));
            RussianUnit.put("89g54", russianUnitAssets.findRegion("89g54"));
            RussianUnit.put("66g14", russianUnitAssets.findRegion("66g14"));
            RussianUnit.put("66g24", russianUnitAssets.findRegion("66g24"));
            RussianUnit.put("66g34", russianUnitAssets.findRegion("66g34"));
            RussianUnit.put("66g44", russianUnitAssets.findRegion("66g44"));
            RussianUnit.put("66g54", russianUnitAssets.findRegion("66g54"));
            RussianUnit.put("66g64", russianUnitAssets.findRegion("66g64"));
            // Keys that share a prefix are separate entries; the map offers no prefix or partial
            // lookup, so a caller must supply the whole string, such as 5gcc48su85, to reach its
            // image.
            RussianUnit.put("5gcc28su85", russianUnitAssets.findRegion("5gcc28su85"));
            RussianUnit.put("5gcc48su85", russianUnitAssets.findRegion("5gcc48su85"));
            RussianUnit.put("5gcc68su85", russianUnitAssets.findRegion("5gcc68su85"));
            RussianUnit.put("5gcc28s", russianUnitAssets.findRegion("5gcc28s"));
            RussianUnit.put("5gcc48s", russianUnitAssets.findRegion("5gcc48s"));
            RussianUnit.put("5gcc68s", russianUnitAssets.findRegion("5gcc68s"));
            RussianUnit.put("11g16", russianUnitAssets.findRegion("11g16"));
            RussianUnit.put("11g26", russianUnitAssets.findRegion("11g26"));
            RussianUnit.put("11g36", russianUnitAssets.findRegion("11g36"));
            RussianUnit.put("11g46", russianUnitAssets.findRegion("11g46"));
            RussianUnit.put("12g16", russianUnitAssets.findRegion("12g16"));
            RussianUnit.put("12g26", russianUnitAssets.findRegion("12g26"));
            RussianUnit.put("12g36", russianUnitAssets.findRegion("12g36"));
            RussianUnit.put("12g46", russianUnitAssets.findRegion("12g46"));
            RussianUnit.put("6316", russianUnitAssets.findRegion("6316"));
            RussianUnit.put("6326", russianUnitAssets.findRegion("6326"));
            RussianUnit.put("6336", russianUnitAssets.findRegion("6336"));
            RussianUnit.put("20tc28kv85", russianUnitAssets.findRegion("20tc28kv85"));
            RussianUnit.put("20tc48kv85", russianUnitAssets.findRegion("20tc48kv85"));
            RussianUnit.put("20tc68kv85", russianUnitAssets.findRegion("20tc68kv85"));
            RussianUnit.put("20tc88kv85", russianUnitAssets.findRegion("20tc88kv85"));
            RussianUnit.put("20tc108kv85", russianUnitAssets.findRegion("20tc108kv85"));
            RussianUnit.put("20tc28t34", russianUnitAssets.findRegion("20tc28t34"));
            RussianUnit.put("20tc48t34", russianUnitAssets.findRegion("20tc48t34"));
            RussianUnit.put("20tc68t34", russianUnitAssets.findRegion("20tc68t34"));
            RussianUnit.put("20tc88t34", russianUnitAssets.findRegion("20tc88t34"));
            RussianUnit.put("20tc28su85", russianUnitAssets.findRegion("20tc28su85"));
            RussianUnit.put("20tc48su85", russianUnitAssets.findRegion("20tc48su85"));
            RussianUnit.put("20tc68su85", russianUnitAssets.findRegion("20tc68su85"));
            // Adding an image needs both a region of that name in the atlas file and a put line
            // here; with only one of the two, get still returns null or the region stays
            // unreachable through this map.
            RussianUnit.put("20tc18", russianUnitAssets.findRegion("20tc18"));
            RussianUnit.put("20tc28", russianUnitAssets.findRegion("20tc28"));
            RussianUnit.put("20tc38", russianUnitAssets.findRegion("20tc38"));
            RussianUnit.put("29tc28su85", russianUnitAssets.findRegion("29tc28su85"));
            RussianUnit.put("29tc48su85", russianUnitAssets.findRegion("29tc48su85"));
            RussianUnit.put("29tc68su85", russianUnitAssets.findRegion("29tc68su85"));
            RussianUnit.put("29tc28kv85", russianUnitAssets.findRegion("29tc28kv85"));
            RussianUnit.put("29tc48kv85", russianUnitAssets.findRegion("29tc48kv85"));
            RussianUnit.put("29tc68kv85", russianUnitAssets.findRegion("29tc68kv85"));
            RussianUnit.put("29tc88kv85", russianUnitAssets.findRegion("29tc88kv85"));
            RussianUnit.put("29tc108kv85", russianUnitAssets.findRegion("29tc108kv85"));
            RussianUnit.put("29tc28t34", russianUnitAssets.findRegion("29tc28t34"));
            RussianUnit.put("29tc48t34", russianUnitAssets.findRegion("29tc48t34"));
            RussianUnit.put("29tc68t34", russianUnitAssets.findRegion("29tc68t34"));
            RussianUnit.put("29tc88t34", russianUnitAssets.findRegion("29tc88t34"));
            RussianUnit.put("29tc18", russianUnitAssets.findRegion("29tc18"));
            RussianUnit.put("29tc28", russianUnitAssets.findRegion("29tc28"));
            RussianUnit.put("29tc38", russianUnitAssets.findRegion("29tc38"));
            RussianUnit.put("18tc28t34", russianUnitAssets.findRegion("18tc28t34"));
            RussianUnit.put("18tc48t34", russianUnitAssets.findRegion("18tc48t34"));
            RussianUnit.put("18tc68t34", russianUnitAssets.findRegion("18tc68t34"));
            RussianUnit.put("18tc88t34", russianUnitAssets.findRegion("18tc88t34"));
            RussianUnit.put("18tc28kv85", russianUnitAssets.findRegion("18tc28kv85"));
            RussianUnit.put("18tc48kv85", russianUnitAssets.findRegion("18tc48kv85"));
            RussianUnit.put("18tc68kv85", russianUnitAssets.findRegion("18tc68kv85"));
            RussianUnit.put("18tc88kv85", russianUnitAssets.findRegion("18tc88kv85"));
            RussianUnit.put("18tc108kv85", russianUnitAssets.findRegion("18tc108kv85"));
            RussianUnit.put("18tc28su85", russianUnitAssets.findRegion("18tc28su85"));
            RussianUnit.put("18tc48su85", russianUnitAssets.findRegion("18tc48su85"));
            RussianUnit.put("18tc68su85", russianUnitAssets.findRegion("18tc68su85"));
            RussianUnit.put("18tc18", russianUnitAssets.findRegion("18tc18"));
            RussianUnit.put("18tc28", russianUnitAssets.findRegion("18tc28"));
            RussianUnit.put("18tc38", russianUnitAssets.findRegion("18tc38"));
            // 1g14, 1g24 and 1g34 were already put earlier with the same region lookups;
            // HashMap.put replaces each value with the region found by the same name and adds no
            // entry, so the map contents end up the same either way.
            RussianUnit.put("1g14", russianUnitAssets.findRegion("1g14"));
            RussianUnit.put("1g24", russianUnitAssets.findRegion("1g24"));
            RussianUnit.put("1g34", russianUnitAssets.findRegion("1g34"));
            RussianUnit.put("33714", russianUnitAssets.findRegion("33714"));
            RussianUnit.put("33724", russianUnitAssets.findRegion("33724"));
            RussianUnit.put("33734", russianUnitAssets.findRegion("33734"));
            RussianUnit.put("33744", russianUnitAssets.findRegion("33744"));
            RussianUnit.put("33754", russianUnitAssets.findRegion("33754"));
            RussianUnit.put("18014", russianUnitAssets.findRegion("18014"));
            RussianUnit.put("18024", russianUnitAssets.findRegion("18024"));
            RussianUnit.put("18034", russianUnitAssets.findRegion("18034"));
            RussianUnit.put("18044", russianUnitAssets.findRegion("18044"));
            RussianUnit.put("18054", russianUnitAssets.findRegion("18054"));
            RussianUnit.put("18064", russianUnitAssets.findRegion("18064"));
            RussianUnit.put("18074", russianUnitAssets.findRegion("18074"));
            RussianUnit.put("13614", russianUnitAssets.findRegion("13614"));
            RussianUnit.put("13624", russianUnitAssets.findRegion("13624"));
            RussianUnit.put("13634", russianUnitAssets.findRegion("13634"));
            RussianUnit.put("16714", russianUnitAssets.findRegion("16714"));
            RussianUnit.put("16724", russianUnitAssets.findRegion("16724"));
            RussianUnit.put("16734", russianUnitAssets.findRegion("16734"));
            RussianUnit.put("16744", russianUnitAssets.findRegion("16744"));
            RussianUnit.put("35914", russianUnitAssets.findRegion("35914"));
            RussianUnit.put("35924", russianUnitAssets.findRegion("35924"));
            RussianUnit.put("35934", russianUnitAssets.findRegion("35934"));
            RussianUnit.put("35944", russianUnitAssets.findRegion("35944"));
            RussianUnit.put("35954", russianUnitAssets.findRegion("35954"));
            RussianUnit.put("5814", russianUnitAssets.findRegion("5814"));
            RussianUnit.put("5824", russianUnitAssets.findRegion("5824"));
            RussianUnit.put("5834", russianUnitAssets.findRegion("5834"));
            RussianUnit.put("5844", russianUnitAssets.findRegion("5844"));
            RussianUnit.put("5854", russianUnitAssets.findRegion("5854"));
            RussianUnit.put("5864", russianUnitAssets.findRegion("5864"));
            RussianUnit.put("5874", russianUnitAssets.findRegion("5874"));
            RussianUnit.put("7414", russianUnitAssets.findRegion("7414"));
            RussianUnit.put("7424", russianUnitAssets.findRegion("7424"));
            RussianUnit.put("7434", russianUnitAssets.findRegion("7434"));
            RussianUnit.put("7444", russianUnitAssets.findRegion("7444"));
            RussianUnit.put("13314", russianUnitAssets.findRegion("13314"));
            RussianUnit.put("13324", russianUnitAssets.findRegion("13324"));
            RussianUnit.put("13334", russianUnitAssets.findRegion("13334"));
            RussianUnit.put("42g14", russianUnitAssets.findRegion("42g14"));
            RussianUnit.put("42g24", russianUnitAssets.findRegion("42g24"));
            RussianUnit.put("42g34", russianUnitAssets.findRegion("42g34"));
            RussianUnit.put("42g44", russianUnitAssets.findRegion("42g44"));
            RussianUnit.put("42g54", russianUnitAssets.findRegion("42g54"));
            RussianUnit.put("16314", russianUnitAssets.findRegion("16314"));
            RussianUnit.put("16324", russianUnitAssets.findRegion("16324"));
            RussianUnit.put("16334", russianUnitAssets.findRegion("16334"));
            RussianUnit.put("23214", russianUnitAssets.findRegion("23214"));
            RussianUnit.put("23224", russianUnitAssets.findRegion("23224"));
            RussianUnit.put("23234", russianUnitAssets.findRegion("23234"));
            RussianUnit.put("23244", russianUnitAssets.findRegion("23244"));
            RussianUnit.put("3814", russianUnitAssets.findRegion("3814"));
            RussianUnit.put("3824", russianUnitAssets.findRegion("3824"));
            RussianUnit.put("3834", russianUnitAssets.findRegion("3834"));
            RussianUnit.put("3844", russianUnitAssets.findRegion("3844"));
            RussianUnit.put("3854", russianUnitAssets.findRegion("3854"));
            RussianUnit.put("3864", russianUnitAssets.findRegion("3864"));
            RussianUnit.put("3874", russianUnitAssets.findRegion("3874"));
            // A region present in the atlas but with no put line here cannot be reached through
            // this map, though findRegion on the atlas would still return it.
            RussianUnit.put("5mc18", russianUnitAssets.findRegion("5mc18"));
            RussianUnit.put("5mc28", russianUnitAssets.findRegion("5mc28"));
            RussianUnit.put("5mc38", russianUnitAssets.findRegion("5mc38"));
            RussianUnit.put("5mc48", russianUnitAssets.findRegion("5mc48"));
            RussianUnit.put("5mc28s", russianUnitAssets.findRegion("5mc28s"));
            RussianUnit.put("5mc48s", russianUnitAssets.findRegion("5mc48s"));
            RussianUnit.put("5mc68s", russianUnitAssets.findRegion("5mc68s"));
            RussianUnit.put("5mc88s", russianUnitAssets.findRegion("5mc88s"));
            RussianUnit.put("5mc108s", russianUnitAssets.findRegion("5mc108s"));
            RussianUnit.put("5mc28su85", russianUnitAssets.findRegion("5mc28su85"));
            RussianUnit.put("5mc48su85", russianUnitAssets.findRegion("5mc48su85"));
            RussianUnit.put("5mc68su85", russianUnitAssets.findRegion("5mc68su85"));
            RussianUnit.put("5gtc28kv85", russianUnitAssets.findRegion("5gtc28kv85"));
            RussianUnit.put("5gtc48kv85", russianUnitAssets.findRegion("5gtc48kv85"));
            RussianUnit.put("5gtc68kv85", russianUnitAssets.findRegion("5gtc68kv85"));
            RussianUnit.put("5gtc88kv85", russianUnitAssets.findRegion("5gtc88kv85"));
            RussianUnit.put("5gtc108kv85", russianUnitAssets.findRegion("5gtc108kv85"));
            RussianUnit.put("5gtc28t34", russianUnitAssets.findRegion("5gtc28t34"));
            RussianUnit.put("5gtc48t34", russianUnitAssets.findRegion("5gtc48t34"));
            RussianUnit.put("5gtc68t34", russianUnitAssets.findRegion("5gtc68t34"));
            RussianUnit.put("5gtc88t34", russianUnitAssets.findRegion("5gtc88t34"));
            RussianUnit.put("5gtc28su85", russianUnitAssets.findRegion("5gtc28su85"));
            RussianUnit.put("5gtc48su85", russianUnitAssets.findRegion("5gtc48su85"));
            RussianUnit.put("5gtc68su85", russianUnitAssets.findRegion("5gtc68su85"));
            RussianUnit.put("5gtc18", russianUnitAssets.findRegion("5gtc18"));
            RussianUnit.put("5gtc28", russianUnitAssets.findRegion("5gtc28"));
            RussianUnit.put("5gtc38", russianUnitAssets.findRegion("5gtc38"));
            // Each line does one findRegion call, and findRegion searches the atlas regions one by
            // one, so building this table costs roughly the number of lines times the number of
            // regions, paid again every time assignAssets runs.
            RussianUnit.put("tikh14", russianUnitAssets.findRegion("tikh14"));
            RussianUnit.put("tikh24", russianUnitAssets.findRegion("tikh24"));
            RussianUnit.put("tikh34", russianUnitAssets.findRegion("tikh34"));
            RussianUnit.put("6314", russianUnitAssets.findRegion("6314"));
            RussianUnit.put("6324", russianUnitAssets.findRegion("6324"));
            RussianUnit.put("6334", russianUnitAssets.findRegion("6334"));
            RussianUnit.put("6344", russianUnitAssets.findRegion("6344"));
            RussianUnit.put("7814", russianUnitAssets.findRegion("7814"));
            RussianUnit.put("7824", russianUnitAssets.findRegion("7824"));
            RussianUnit.put("7834", russianUnitAssets.findRegion("7834"));
            RussianUnit.put("7844", russianUnitAssets.findRegion("7844"));
            RussianUnit.put("21414", russianUnitAssets.findRegion("21414"));
            RussianUnit.put("21424", russianUnitAssets.findRegion("21424"));
            RussianUnit.put("21434", russianUnitAssets.findRegion("21434"));
            RussianUnit.put("21444", russianUnitAssets.findRegion("21444"));
            RussianUnit.put("6ga14", russianUnitAssets.findRegion("6ga14"));
            RussianUnit.put("6ga24", russianUnitAssets.findRegion("6ga24"));
            RussianUnit.put("6ga34", russianUnitAssets.findRegion("6ga34"));
            RussianUnit.put("6ga44", russianUnitAssets.findRegion("6ga44"));
            RussianUnit.put("6ga54", russianUnitAssets.findRegion("6ga54"));
            RussianUnit.put("6ga64", russianUnitAssets.findRegion("6ga64"));
            RussianUnit.put("80g14", russianUnitAssets.findRegion("80g14"));
            RussianUnit.put("80g24", russianUnitAssets.findRegion("80g24"));
            RussianUnit.put("80g34", russianUnitAssets.findRegion("80g34"));
            RussianUnit.put("80g44", russianUnitAssets.findRegion("80g44"));
            RussianUnit.put("80g54", russianUnitAssets.findRegion("80g54"));
            RussianUnit.put("8414", russianUnitAssets.findRegion("8414"));
            RussianUnit.put("8424", russianUnitAssets.findRegion("8424"));
            RussianUnit.put("8434", russianUnitAssets.findRegion("8434"));
            RussianUnit.put("8444", russianUnitAssets.findRegion("8444"));
            RussianUnit.put("54fa14", russianUnitAssets.findRegion("54fa14"));
            RussianUnit.put("54fa24", russianUnitAssets.findRegion("54fa24"));
            RussianUnit.put("54fa34", russianUnitAssets.findRegion("54fa34"));
            RussianUnit.put("20614", russianUnitAssets.findRegion("20614"));
            RussianUnit.put("20624", russianUnitAssets.findRegion("20624"));
            RussianUnit.put("20634", russianUnitAssets.findRegion("20634"));
            RussianUnit.put("4g14", russianUnitAssets.findRegion("4g14"));
            RussianUnit.put("4g24", russianUnitAssets.findRegion("4g24"));
            RussianUnit.put("4g34", russianUnitAssets.findRegion("4g34"));
            RussianUnit.put("4g44", russianUnitAssets.findRegion("4g44"));
            RussianUnit.put("4g54", russianUnitAssets.findRegion("4g54"));
            RussianUnit.put("24014", russianUnitAssets.findRegion("24014"));
            RussianUnit.put("24024", russianUnitAssets.findRegion("24024"));
            RussianUnit.put("24034", russianUnitAssets.findRegion("24034"));
            RussianUnit.put("24044", russianUnitAssets.findRegion("24044"));
            RussianUnit.put("34014", russianUnitAssets.findRegion("34014"));
            RussianUnit.put("34024", russianUnitAssets.findRegion("34024"));
            RussianUnit.put("34034", russianUnitAssets.findRegion("34034"));
            RussianUnit.put("6g14", russianUnitAssets.findRegion("6g14"));
            RussianUnit.put("6g24", russianUnitAssets.findRegion("6g24"));
            RussianUnit.put("6g34", russianUnitAssets.findRegion("6g34"));
            RussianUnit.put("6g44", russianUnitAssets.findRegion("6g44"));
            RussianUnit.put("6g54", russianUnitAssets.findRegion("6g54"));
            RussianUnit.put("6g64", russianUnitAssets.findRegion("6g64"));
            RussianUnit.put("6g74", russianUnitAssets.findRegion("6g74"));
            RussianUnit.put("72g14", russianUnitAssets.findRegion("72g14"));
            RussianUnit.put("72g24", russianUnitAssets.findRegion("72g24"));
            RussianUnit.put("72g34", russianUnitAssets.findRegion("72g34"));
            RussianUnit.put("72g44", russianUnitAssets.findRegion("72g44"));
            RussianUnit.put("72g54", russianUnitAssets.findRegion("72g54"));
            RussianUnit.put("72g64", russianUnitAssets.findRegion("72g64"));
            RussianUnit.put("81g14", russianUnitAssets.findRegion("81g14"));
            RussianUnit.put("81g24", russianUnitAssets.findRegion("81g24"));
            RussianUnit.put("81g34", russianUnitAssets.findRegion("81g34"));
            RussianUnit.put("81g44", russianUnitAssets.findRegion("81g44"));
            RussianUnit.put("81g54", russianUnitAssets.findRegion("81g54"));
            RussianUnit.put("110g14", russianUnitAssets.findRegion("110g14"));
            RussianUnit.put("110g24", russianUnitAssets.findRegion("110g24"));
            RussianUnit.put("110g34", russianUnitAssets.findRegion("110g34"));
            RussianUnit.put("110g44", russianUnitAssets.findRegion("110g44"));
            RussianUnit.put("110g54", russianUnitAssets.findRegion("110g54"));
            RussianUnit.put("30314", russianUnitAssets.findRegion("30314"));
            RussianUnit.put("30324", russianUnitAssets.findRegion("30324"));
            RussianUnit.put("30334", russianUnitAssets.findRegion("30334"));
            RussianUnit.put("30344", russianUnitAssets.findRegion("30344"));
            RussianUnit.put("40414", russianUnitAssets.findRegion("40414"));
            RussianUnit.put("40424", russianUnitAssets.findRegion("40424"));
            RussianUnit.put("40434", russianUnitAssets.findRegion("40434"));
            RussianUnit.put("40444", russianUnitAssets.findRegion("40444"));
            RussianUnit.put("40914", russianUnitAssets.findRegion("40914"));
            RussianUnit.put("40924", russianUnitAssets.findRegion("40924"));
            RussianUnit.put("40934", russianUnitAssets.findRegion("40934"));
            RussianUnit.put("40944", russianUnitAssets.findRegion("40944"));
            // No key is checked against any list elsewhere; a spelling difference between a
            // caller's key and the string here goes unnoticed until that caller gets null.
            RussianUnit.put("16tc18", russianUnitAssets.findRegion("16tc18"));
            RussianUnit.put("16tc28", russianUnitAssets.findRegion("16tc28"));
            RussianUnit.put("16tc38", russianUnitAssets.findRegion("16tc38"));
            RussianUnit.put("16tc28kv85", russianUnitAssets.findRegion("16tc28kv85"));
            RussianUnit.put("16tc48kv85", russianUnitAssets.findRegion("16tc48kv85"));
            RussianUnit.put("16tc68kv85", russianUnitAssets.findRegion("16tc68kv85"));
            RussianUnit.put("16tc88kv85", russianUnitAssets.findRegion("16tc88kv85"));
            RussianUnit.put("16tc108kv85", russianUnitAssets.findRegion("16tc108kv85"));
            RussianUnit.put("16tc28t34", russianUnitAssets.findRegion("16tc28t34"));
            RussianUnit.put("16tc48t34", russianUnitAssets.findRegion("16tc48t34"));
            RussianUnit.put("16tc68t34", russianUnitAssets.findRegion("16tc68t34"));
            RussianUnit.put("16tc88t34", russianUnitAssets.findRegion("16tc88t34"));
            RussianUnit.put("16tc28su85", russianUnitAssets.findRegion("16tc28su85"));
            RussianUnit.put("16tc48su85", russianUnitAssets.findRegion("16tc48su85"));
            RussianUnit.put("16tc68su85", russianUnitAssets.findRegion("16tc68su85"));
            RussianUnit.put("3tc18", russianUnitAssets.findRegion("3tc18"));
            RussianUnit.put("3tc28", russianUnitAssets.findRegion("3tc28"));
            RussianUnit.put("3tc38", russianUnitAssets.findRegion("3tc38"));
            RussianUnit.put("3tc28kv85", russianUnitAssets.findRegion("3tc28kv85"));
            RussianUnit.put("3tc48kv85", russianUnitAssets.findRegion("3tc48kv85"));
            RussianUnit.put("3tc68kv85", russianUnitAssets.findRegion("3tc68kv85"));
            RussianUnit.put("3tc88kv85", russianUnitAssets.findRegion("3tc88kv85"));
            RussianUnit.put("3tc108kv85", russianUnitAssets.findRegion("3tc108kv85"));
            RussianUnit.put("3tc28t34", russianUnitAssets.findRegion("3tc28t34"));
            RussianUnit.put("3tc48t34", russianUnitAssets.findRegion("3tc48t34"));
            RussianUnit.put("3tc68t34", russianUnitAssets.findRegion("3tc68t34"));
            RussianUnit.put("3tc88t34", russianUnitAssets.findRegion("3tc88t34"));
            RussianUnit.put("3tc28su85", russianUnitAssets.findRegion("3tc28su85"));
            RussianUnit.put("3tc48su85", russianUnitAssets.findRegion("3tc48su85"));
            RussianUnit.put("3tc68su85", russianUnitAssets.findRegion("3tc68su85"));
            // Keys here follow the same rule as the rest of the table: key and region name are the
            // same string.
            RussianUnit.put("11gtc28js2", russianUnitAssets.findRegion("11gtc28js2"));
            RussianUnit.put("11gtc48js2", russianUnitAssets.findRegion("11gtc48js2"));
            RussianUnit.put("11gtc68js2", russianUnitAssets.findRegion("11gtc68js2"));
            RussianUnit.put("11gtc88js2", russianUnitAssets.findRegion("11gtc88js2"));
            RussianUnit.put("27g28kv85", russianUnitAssets.findRegion("27g28kv85"));
            RussianUnit.put("27g48kv85", russianUnitAssets.findRegion("27g48kv85"));
            RussianUnit.put("27g68kv85", russianUnitAssets.findRegion("27g68kv85"));
            RussianUnit.put("41g14", russianUnitAssets.findRegion("41g14"));
            RussianUnit.put("41g24", russianUnitAssets.findRegion("41g24"));
            RussianUnit.put("41g34", russianUnitAssets.findRegion("41g34"));
            RussianUnit.put("11614", russianUnitAssets.findRegion("11614"));
            RussianUnit.put("11624", russianUnitAssets.findRegion("11624"));
            RussianUnit.put("11634", russianUnitAssets.findRegion("11634"));
            // The table is complete when the constructor returns; nothing adds entries later in
            // this class.
            RussianUnit.put("11644", russianUnitAssets.findRegion("11644"));

        }
    }

    /**
     * Builds the table of unit counter images from units/germanunits.txt. As in the other unit
     * table, each key equals the region name it reads, so get("8815") returns the region named
     * 8815.
     */
    public class GermanUnitAssets {

        /**
         * Shared and mutable like the other tables; removing an entry here removes that image for
         * every reader of germanUnitAssets.GermanUnit.
         */
        public final Map<String, TextureAtlas.AtlasRegion> GermanUnit = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * Each region is looked up once while the constructor runs; if the atlas lacks a name,
         * that key maps to null.
         */
        public GermanUnitAssets(TextureAtlas germanUnitAssets) {

            GermanUnit.put("5sspz110", germanUnitAssets.findRegion("5sspz110"));
            GermanUnit.put("5sspz210", germanUnitAssets.findRegion("5sspz210"));
            GermanUnit.put("5sspz310", germanUnitAssets.findRegion("5sspz310"));
            GermanUnit.put("5sspz410", germanUnitAssets.findRegion("5sspz410"));
            GermanUnit.put("5sspz510", germanUnitAssets.findRegion("5sspz510"));
            GermanUnit.put("5sspz610", germanUnitAssets.findRegion("5sspz610"));
            // Keys differing only by a trailing suffix, such as 5sspz110 and 5sspz110mot, are
            // distinct entries with their own regions; dropping the suffix does not find the other
            // one.
            GermanUnit.put("5sspz110mot", germanUnitAssets.findRegion("5sspz110mot"));
            GermanUnit.put("5sspz210mot", germanUnitAssets.findRegion("5sspz210mot"));
            GermanUnit.put("5sspz310mot", germanUnitAssets.findRegion("5sspz310mot"));
            GermanUnit.put("5sspz410mot", germanUnitAssets.findRegion("5sspz410mot"));
            GermanUnit.put("5sspz510mot", germanUnitAssets.findRegion("5sspz510mot"));
            GermanUnit.put("5sspz610mot", germanUnitAssets.findRegion("5sspz610mot"));
            GermanUnit.put("5715", germanUnitAssets.findRegion("5715"));
            GermanUnit.put("5725", germanUnitAssets.findRegion("5725"));
            GermanUnit.put("5735", germanUnitAssets.findRegion("5735"));
            GermanUnit.put("7215", germanUnitAssets.findRegion("7215"));
            GermanUnit.put("7225", germanUnitAssets.findRegion("7225"));
            GermanUnit.put("7235", germanUnitAssets.findRegion("7235"));
            GermanUnit.put("7245", germanUnitAssets.findRegion("7245"));
            GermanUnit.put("38915", germanUnitAssets.findRegion("38915"));
            GermanUnit.put("38925", germanUnitAssets.findRegion("38925"));
            GermanUnit.put("38935", germanUnitAssets.findRegion("38935"));
            GermanUnit.put("3pz110", germanUnitAssets.findRegion("3pz110"));
            GermanUnit.put("3pz210", germanUnitAssets.findRegion("3pz210"));
            GermanUnit.put("3pz310", germanUnitAssets.findRegion("3pz310"));
            GermanUnit.put("3pz110mot", germanUnitAssets.findRegion("3pz110mot"));
            GermanUnit.put("3pz210mot", germanUnitAssets.findRegion("3pz210mot"));
            GermanUnit.put("3pz310mot", germanUnitAssets.findRegion("3pz310mot"));
            // Keys beginning with letters are stored exactly like the numeric ones; the map does
            // no parsing of a key.
            GermanUnit.put("kg10615", germanUnitAssets.findRegion("kg10615"));
            GermanUnit.put("kg10625", germanUnitAssets.findRegion("kg10625"));
            GermanUnit.put("kg10635", germanUnitAssets.findRegion("kg10635"));
            GermanUnit.put("kg10645", germanUnitAssets.findRegion("kg10645"));
            GermanUnit.put("32015", germanUnitAssets.findRegion("32015"));
            GermanUnit.put("32025", germanUnitAssets.findRegion("32025"));
            GermanUnit.put("32035", germanUnitAssets.findRegion("32035"));
            GermanUnit.put("32045", germanUnitAssets.findRegion("32045"));
            GermanUnit.put("11pz110", germanUnitAssets.findRegion("11pz110"));
            GermanUnit.put("11pz210", germanUnitAssets.findRegion("11pz210"));
            GermanUnit.put("11pz310", germanUnitAssets.findRegion("11pz310"));
            GermanUnit.put("11pz210iv", germanUnitAssets.findRegion("11pz210iv"));
            GermanUnit.put("11pz410iv", germanUnitAssets.findRegion("11pz410iv"));
            GermanUnit.put("11pz610iv", germanUnitAssets.findRegion("11pz610iv"));
            GermanUnit.put("14pz110", germanUnitAssets.findRegion("14pz110"));
            GermanUnit.put("14pz210", germanUnitAssets.findRegion("14pz210"));
            GermanUnit.put("14pz310", germanUnitAssets.findRegion("14pz310"));
            GermanUnit.put("14pz110mot", germanUnitAssets.findRegion("14pz110mot"));
            GermanUnit.put("14pz210mot", germanUnitAssets.findRegion("14pz210mot"));
            GermanUnit.put("14pz310mot", germanUnitAssets.findRegion("14pz310mot"));
            GermanUnit.put("14pz410mot", germanUnitAssets.findRegion("14pz410mot"));
            GermanUnit.put("14pz210iv", germanUnitAssets.findRegion("14pz210iv"));
            GermanUnit.put("14pz410iv", germanUnitAssets.findRegion("14pz410iv"));
            GermanUnit.put("14pz610iv", germanUnitAssets.findRegion("14pz610iv"));
            GermanUnit.put("213sec15", germanUnitAssets.findRegion("213sec15"));
            GermanUnit.put("213sec25", germanUnitAssets.findRegion("213sec25"));
            GermanUnit.put("213sec35", germanUnitAssets.findRegion("213sec35"));
            GermanUnit.put("8815", germanUnitAssets.findRegion("8815"));
            GermanUnit.put("8825", germanUnitAssets.findRegion("8825"));
            GermanUnit.put("8835", germanUnitAssets.findRegion("8835"));
            GermanUnit.put("16815", germanUnitAssets.findRegion("16815"));
            GermanUnit.put("16825", germanUnitAssets.findRegion("16825"));
            GermanUnit.put("16835", germanUnitAssets.findRegion("16835"));
            GermanUnit.put("19815", germanUnitAssets.findRegion("19815"));
            GermanUnit.put("19825", germanUnitAssets.findRegion("19825"));
            GermanUnit.put("19835", germanUnitAssets.findRegion("19835"));
            GermanUnit.put("19845", germanUnitAssets.findRegion("19845"));
            GermanUnit.put("3415", germanUnitAssets.findRegion("3415"));
            GermanUnit.put("3425", germanUnitAssets.findRegion("3425"));
            GermanUnit.put("3435", germanUnitAssets.findRegion("3435"));
            GermanUnit.put("3445", germanUnitAssets.findRegion("3445"));
            GermanUnit.put("7515", germanUnitAssets.findRegion("7515"));
            GermanUnit.put("7525", germanUnitAssets.findRegion("7525"));
            GermanUnit.put("7535", germanUnitAssets.findRegion("7535"));
            GermanUnit.put("7545", germanUnitAssets.findRegion("7545"));
            GermanUnit.put("8215", germanUnitAssets.findRegion("8215"));
            GermanUnit.put("8225", germanUnitAssets.findRegion("8225"));
            GermanUnit.put("8235", germanUnitAssets.findRegion("8235"));
            // The first group of 5sspz keys ending in iv; four of them are put again further down.
            GermanUnit.put("5sspz210iv", germanUnitAssets.findRegion("5sspz210iv"));
            GermanUnit.put("5sspz410iv", germanUnitAssets.findRegion("5sspz410iv"));
            GermanUnit.put("5sspz610iv", germanUnitAssets.findRegion("5sspz610iv"));
            GermanUnit.put("5sspz810iv", germanUnitAssets.findRegion("5sspz810iv"));
            GermanUnit.put("5sspz1010iv", germanUnitAssets.findRegion("5sspz1010iv"));
            GermanUnit.put("3pz210iv", germanUnitAssets.findRegion("3pz210iv"));
            GermanUnit.put("3pz410iv", germanUnitAssets.findRegion("3pz410iv"));
            GermanUnit.put("3pz610iv", germanUnitAssets.findRegion("3pz610iv"));
            GermanUnit.put("228210stug", germanUnitAssets.findRegion("228210stug"));
            GermanUnit.put("228410stug", germanUnitAssets.findRegion("228410stug"));
            GermanUnit.put("239210stug", germanUnitAssets.findRegion("239210stug"));
            GermanUnit.put("239410stug", germanUnitAssets.findRegion("239410stug"));
            GermanUnit.put("239610stug", germanUnitAssets.findRegion("239610stug"));
            GermanUnit.put("kab15", germanUnitAssets.findRegion("kab15"));
            GermanUnit.put("kab25", germanUnitAssets.findRegion("kab25"));
            GermanUnit.put("kab35", germanUnitAssets.findRegion("kab35"));
            GermanUnit.put("kab45", germanUnitAssets.findRegion("kab45"));
            GermanUnit.put("wallon110", germanUnitAssets.findRegion("wallon110"));
            GermanUnit.put("wallon210", germanUnitAssets.findRegion("wallon210"));
            GermanUnit.put("wallon310", germanUnitAssets.findRegion("wallon310"));
            GermanUnit.put("wallon410", germanUnitAssets.findRegion("wallon410"));
            GermanUnit.put("wallon210marder", germanUnitAssets.findRegion("wallon210marder"));
            GermanUnit.put("wallon410marder", germanUnitAssets.findRegion("wallon410marder"));
            // These four keys were put earlier in this constructor with the same region names. The
            // repeat overwrites each with the region found by the same name, so the table is
            // unchanged, and 5sspz1010iv, which appears only in the earlier group, stays present.
            GermanUnit.put("5sspz210iv", germanUnitAssets.findRegion("5sspz210iv"));
            GermanUnit.put("5sspz410iv", germanUnitAssets.findRegion("5sspz410iv"));
            GermanUnit.put("5sspz610iv", germanUnitAssets.findRegion("5sspz610iv"));
            GermanUnit.put("5sspz810iv", germanUnitAssets.findRegion("5sspz810iv"));
            GermanUnit.put("11k15", germanUnitAssets.findRegion("11k15"));
            GermanUnit.put("11k25", germanUnitAssets.findRegion("11k25"));
            GermanUnit.put("11k35", germanUnitAssets.findRegion("11k35"));
            GermanUnit.put("42k15", germanUnitAssets.findRegion("42k15"));
            GermanUnit.put("42k25", germanUnitAssets.findRegion("42k25"));
            GermanUnit.put("42k35", germanUnitAssets.findRegion("42k35"));
            GermanUnit.put("905210stug", germanUnitAssets.findRegion("905210stug"));
            GermanUnit.put("905410stug", germanUnitAssets.findRegion("905410stug"));
            GermanUnit.put("905610stug", germanUnitAssets.findRegion("905610stug"));
            GermanUnit.put("kg28215", germanUnitAssets.findRegion("kg28215"));
            GermanUnit.put("kg28225", germanUnitAssets.findRegion("kg28225"));
            GermanUnit.put("kg28235", germanUnitAssets.findRegion("kg28235"));
            GermanUnit.put("kg28245", germanUnitAssets.findRegion("kg28245"));
            GermanUnit.put("8210stug", germanUnitAssets.findRegion("8210stug"));
            GermanUnit.put("8410stug", germanUnitAssets.findRegion("8410stug"));
            GermanUnit.put("13pz110", germanUnitAssets.findRegion("13pz110"));
            GermanUnit.put("13pz210", germanUnitAssets.findRegion("13pz210"));
            GermanUnit.put("13pz310", germanUnitAssets.findRegion("13pz310"));
            GermanUnit.put("13pz210iv", germanUnitAssets.findRegion("13pz210iv"));
            GermanUnit.put("13pz410iv", germanUnitAssets.findRegion("13pz410iv"));
            GermanUnit.put("13pz610iv", germanUnitAssets.findRegion("13pz610iv"));
            GermanUnit.put("13pz810iv", germanUnitAssets.findRegion("13pz810iv"));
            GermanUnit.put("26bn210", germanUnitAssets.findRegion("26bn210"));
            GermanUnit.put("26bn410", germanUnitAssets.findRegion("26bn410"));
            GermanUnit.put("26bn610", germanUnitAssets.findRegion("26bn610"));
            GermanUnit.put("26bn810", germanUnitAssets.findRegion("26bn810"));
            GermanUnit.put("26bn1010", germanUnitAssets.findRegion("26bn1010"));
            GermanUnit.put("37615", germanUnitAssets.findRegion("37615"));
            GermanUnit.put("37625", germanUnitAssets.findRegion("37625"));
            GermanUnit.put("37635", germanUnitAssets.findRegion("37635"));
            GermanUnit.put("10pg110mot", germanUnitAssets.findRegion("10pg110mot"));
            GermanUnit.put("10pg210mot", germanUnitAssets.findRegion("10pg210mot"));
            GermanUnit.put("10pg310mot", germanUnitAssets.findRegion("10pg310mot"));
            GermanUnit.put("10pg410mot", germanUnitAssets.findRegion("10pg410mot"));
            GermanUnit.put("17pz110", germanUnitAssets.findRegion("17pz110"));
            GermanUnit.put("17pz210", germanUnitAssets.findRegion("17pz210"));
            GermanUnit.put("17pz310", germanUnitAssets.findRegion("17pz310"));
            GermanUnit.put("17pz110mot", germanUnitAssets.findRegion("17pz110mot"));
            GermanUnit.put("17pz210mot", germanUnitAssets.findRegion("17pz210mot"));
            GermanUnit.put("17pz310mot", germanUnitAssets.findRegion("17pz310mot"));
            GermanUnit.put("17pz410mot", germanUnitAssets.findRegion("17pz410mot"));
            GermanUnit.put("17pz210iv", germanUnitAssets.findRegion("17pz210iv"));
            GermanUnit.put("17pz410iv", germanUnitAssets.findRegion("17pz410iv"));
            GermanUnit.put("17pz610iv", germanUnitAssets.findRegion("17pz610iv"));
            GermanUnit.put("17pz810iv", germanUnitAssets.findRegion("17pz810iv"));
            GermanUnit.put("17pz1010iv", germanUnitAssets.findRegion("17pz1010iv"));
            GermanUnit.put("16pz110", germanUnitAssets.findRegion("16pz110"));
            GermanUnit.put("16pz210", germanUnitAssets.findRegion("16pz210"));
            GermanUnit.put("16pz310", germanUnitAssets.findRegion("16pz310"));
            GermanUnit.put("16pz410", germanUnitAssets.findRegion("16pz410"));
            GermanUnit.put("16pz510", germanUnitAssets.findRegion("16pz510"));
            GermanUnit.put("16pz110mot", germanUnitAssets.findRegion("16pz110mot"));
            GermanUnit.put("16pz210mot", germanUnitAssets.findRegion("16pz210mot"));
            GermanUnit.put("16pz310mot", germanUnitAssets.findRegion("16pz310mot"));
            GermanUnit.put("16pz410mot", germanUnitAssets.findRegion("16pz410mot"));
            GermanUnit.put("16pz510mot", germanUnitAssets.findRegion("16pz510mot"));
            GermanUnit.put("16pz210iv", germanUnitAssets.findRegion("16pz210iv"));
            GermanUnit.put("16pz410iv", germanUnitAssets.findRegion("16pz410iv"));
            GermanUnit.put("16pz610iv", germanUnitAssets.findRegion("16pz610iv"));
            GermanUnit.put("16pz810iv", germanUnitAssets.findRegion("16pz810iv"));
            // Keys with a word suffix, as 506210panther, are looked up whole like every other key.
            GermanUnit.put("506210panther", germanUnitAssets.findRegion("506210panther"));
            GermanUnit.put("506410panther", germanUnitAssets.findRegion("506410panther"));
            GermanUnit.put("23bn210panther", germanUnitAssets.findRegion("23bn210panther"));
            GermanUnit.put("23bn410panther", germanUnitAssets.findRegion("23bn410panther"));
            GermanUnit.put("23bn610panther", germanUnitAssets.findRegion("23bn610panther"));
            GermanUnit.put("23bn810panther", germanUnitAssets.findRegion("23bn810panther"));
            GermanUnit.put("503210tiger", germanUnitAssets.findRegion("503210tiger"));
            GermanUnit.put("503410tiger", germanUnitAssets.findRegion("503410tiger"));
            GermanUnit.put("503610tiger", germanUnitAssets.findRegion("503610tiger"));
            GermanUnit.put("bake110", germanUnitAssets.findRegion("bake110"));
            GermanUnit.put("bake210", germanUnitAssets.findRegion("bake210"));
            GermanUnit.put("bake310", germanUnitAssets.findRegion("bake310"));
            GermanUnit.put("bake410", germanUnitAssets.findRegion("bake410"));
            GermanUnit.put("1sspz210iv", germanUnitAssets.findRegion("1sspz210iv"));
            GermanUnit.put("1sspz410iv", germanUnitAssets.findRegion("1sspz410iv"));
            GermanUnit.put("1sspz610iv", germanUnitAssets.findRegion("1sspz610iv"));
            GermanUnit.put("1sspz810iv", germanUnitAssets.findRegion("1sspz810iv"));
            GermanUnit.put("1sspz210stug", germanUnitAssets.findRegion("1sspz210stug"));
            GermanUnit.put("1sspz410stug", germanUnitAssets.findRegion("1sspz410stug"));
            GermanUnit.put("1sspz610stug", germanUnitAssets.findRegion("1sspz610stug"));
            GermanUnit.put("1sspz810stug", germanUnitAssets.findRegion("1sspz810stug"));
            GermanUnit.put("1ss110mot", germanUnitAssets.findRegion("1ss110mot"));
            GermanUnit.put("1ss210mot", germanUnitAssets.findRegion("1ss210mot"));
            GermanUnit.put("1ss310mot", germanUnitAssets.findRegion("1ss310mot"));
            GermanUnit.put("1ss410mot", germanUnitAssets.findRegion("1ss410mot"));
            GermanUnit.put("1ss510mot", germanUnitAssets.findRegion("1ss510mot"));
            GermanUnit.put("haack15", germanUnitAssets.findRegion("haack15"));
            GermanUnit.put("haack25", germanUnitAssets.findRegion("haack25"));
            GermanUnit.put("haack35", germanUnitAssets.findRegion("haack35"));
            GermanUnit.put("haack45", germanUnitAssets.findRegion("haack45"));
            GermanUnit.put("1pz210panther", germanUnitAssets.findRegion("1pz210panther"));
            GermanUnit.put("1pz410panther", germanUnitAssets.findRegion("1pz410panther"));
            GermanUnit.put("1pz610panther", germanUnitAssets.findRegion("1pz610panther"));
            GermanUnit.put("1pz810panther", germanUnitAssets.findRegion("1pz810panther"));
            GermanUnit.put("1pz210iv", germanUnitAssets.findRegion("1pz210iv"));
            GermanUnit.put("1pz410iv", germanUnitAssets.findRegion("1pz410iv"));
            GermanUnit.put("1pz610iv", germanUnitAssets.findRegion("1pz610iv"));
            GermanUnit.put("1pz810iv", germanUnitAssets.findRegion("1pz810iv"));
            GermanUnit.put("1pz110mot", germanUnitAssets.findRegion("1pz110mot"));
            GermanUnit.put("1pz210mot", germanUnitAssets.findRegion("1pz210mot"));
            GermanUnit.put("1pz310mot", germanUnitAssets.findRegion("1pz310mot"));
            GermanUnit.put("1pz410mot", germanUnitAssets.findRegion("1pz410mot"));
            GermanUnit.put("1pz510mot", germanUnitAssets.findRegion("1pz510mot"));
            GermanUnit.put("1pz110", germanUnitAssets.findRegion("1pz110"));
            GermanUnit.put("1pz210", germanUnitAssets.findRegion("1pz210"));
            GermanUnit.put("1pz310", germanUnitAssets.findRegion("1pz310"));
            GermanUnit.put("1pz410", germanUnitAssets.findRegion("1pz410"));
            GermanUnit.put("1pz510", germanUnitAssets.findRegion("1pz510"));
            // The last two puts; as with the other tables, nothing adds entries once the
            // constructor returns.
            GermanUnit.put("203210stug", germanUnitAssets.findRegion("203210stug"));
            GermanUnit.put("203410stug", germanUnitAssets.findRegion("203410stug"));

        }
    }

    /**
     * Menu images from menus/menu.txt. Most keys equal their region names, but two do not: key
     * scenario3 reads region scenario5, and key scenario4 reads region scenario6, while
     * scenario5grey and scenario6grey keep their own names. A caller asking for "scenario5" gets
     * null.
     */
    public class MainMenuAssets {

        public final Map<String, TextureAtlas.AtlasRegion> mainmenu = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * Built once per call to assignAssets, like the other wrappers, from the atlas the manager
         * loaded.
         */
        public MainMenuAssets(TextureAtlas menu) {

            // Selected and unselected images are separate keys; choosing between them is left to
            // the caller, for example by appending "selected" or "unselected" to "battle".
            mainmenu.put("battleselected", menu.findRegion("battleselected"));
            mainmenu.put("battleunselected", menu.findRegion("battleunselected"));
            mainmenu.put("exitselected", menu.findRegion("exitselected"));
            mainmenu.put("exitunselected", menu.findRegion("exitunselected"));
            mainmenu.put("mainmenu", menu.findRegion("mainmenu"));
            mainmenu.put("optionsselected", menu.findRegion("optionsselected"));
            mainmenu.put("optionsunselected", menu.findRegion("optionsunselected"));
            mainmenu.put("saveselected", menu.findRegion("saveselected"));
            mainmenu.put("saveunselected", menu.findRegion("saveunselected"));
            mainmenu.put("hotseat", menu.findRegion("hotseat"));
            mainmenu.put("savedgame", menu.findRegion("savedgame"));
            mainmenu.put("emptysavedgame", menu.findRegion("emptysavedgame"));
            mainmenu.put("email", menu.findRegion("email"));
            mainmenu.put("notick", menu.findRegion("notick"));
            mainmenu.put("ticked", menu.findRegion("ticked"));
            mainmenu.put("yes", menu.findRegion("yes"));
            mainmenu.put("manual", menu.findRegion("manual"));
            mainmenu.put("audiooptions", menu.findRegion("audiooptions"));
            mainmenu.put("support", menu.findRegion("support"));
            // Both remapped keys read regions whose numbers differ from the key, so changing the
            // key or the region name alters which image the scenario3 and scenario4 entries show.
            mainmenu.put("scenario3", menu.findRegion("scenario5"));
            mainmenu.put("scenario4", menu.findRegion("scenario6"));
            mainmenu.put("scenario1grey", menu.findRegion("scenario1grey"));
            mainmenu.put("scenario2grey", menu.findRegion("scenario2grey"));
            mainmenu.put("scenario5grey", menu.findRegion("scenario5grey"));
            mainmenu.put("scenario6grey", menu.findRegion("scenario6grey"));
            mainmenu.put("scenariotext", menu.findRegion("scenariotext"));
            mainmenu.put("playbutton", menu.findRegion("playbutton"));
            mainmenu.put("graphicoptions", menu.findRegion("graphicoptions"));
            // Each country key is stored under its own name, and no mapping from a Locale or from
            // the localization bundle to these keys exists in this class, so picking one is up to
            // the caller.
            mainmenu.put("france", menu.findRegion("france"));
            mainmenu.put("germany", menu.findRegion("germany"));
            mainmenu.put("china", menu.findRegion("china"));
            mainmenu.put("usa", menu.findRegion("usa"));
            mainmenu.put("spain", menu.findRegion("spain"));
            mainmenu.put("russia", menu.findRegion("russia"));
        }
    }

    /**
     * Wraps two regions from whichever atlas it is given. Unlike the other wrappers, its map has
     * package access, so only code in com.fensavan.korsun can read it.
     */
    public class SplashScreenAssets {

        /**
         * Keyed by the same strings as the region names, like most tables here.
         */
        final Map<String, TextureAtlas.AtlasRegion> splashScreenMap = new HashMap<String, TextureAtlas.AtlasRegion>();

        /**
         * Takes whichever atlas it is given; the regions logo and splashscreen must both exist in
         * it, or the matching entries hold null.
         */
        public SplashScreenAssets(TextureAtlas splashScreenAssets) {

            // SubMenuAssets also reads a region named splashscreen from menus/newturnmenu.txt; the
            // two are separate regions unless this constructor is given that same atlas.
            splashScreenMap.put("logo", splashScreenAssets.findRegion("logo"));
            splashScreenMap.put("splashscreen", splashScreenAssets.findRegion("splashscreen"));
        }
    }

    /**
     * Button images from menus/buttons.txt, each key equal to its region name. Many come in off
     * and on pairs, as buttonmapoff and buttonmapon, so a caller can build the key from a base
     * name and the current state.
     */
    public class ButtonAssets {

        public final Map<String, TextureAtlas.AtlasRegion> button = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * A state suffix the atlas lacks gives a key with no entry; the pairs here are only the
         * ones put below.
         */
        public ButtonAssets(TextureAtlas buttons) {

            button.put("attackbutton", buttons.findRegion("attackbutton"));
            button.put("attacktarget", buttons.findRegion("attacktarget"));
            button.put("buttonexitoff", buttons.findRegion("buttonexitoff"));
            button.put("buttonexiton", buttons.findRegion("buttonexiton"));
            button.put("buttonhexesoff", buttons.findRegion("buttonhexesoff"));
            button.put("buttonhexeson", buttons.findRegion("buttonhexeson"));
            button.put("buttonmapoff", buttons.findRegion("buttonmapoff"));
            button.put("buttonmapon", buttons.findRegion("buttonmapon"));
            button.put("buttonsaveoff", buttons.findRegion("buttonsaveoff"));
            button.put("buttonsaveon", buttons.findRegion("buttonsaveon"));
            button.put("buttonzoomdownoff", buttons.findRegion("buttonzoomdownoff"));
            button.put("buttonzoomdownon", buttons.findRegion("buttonzoomdownon"));
            button.put("buttonzoomupoff", buttons.findRegion("buttonzoomupoff"));
            button.put("buttonzoomupon", buttons.findRegion("buttonzoomupon"));
            button.put("cancelbutton2", buttons.findRegion("cancelbutton2"));
            // ButtonAssets and SubMenuAssets both have the keys attackbutton, exitbutton, next and
            // nextturn, but they read different atlases, so the same key can give a different
            // image depending on which table is asked.
            button.put("exitbutton", buttons.findRegion("exitbutton"));
            button.put("next", buttons.findRegion("next"));
            button.put("nextturn", buttons.findRegion("nextturn"));
            button.put("ok", buttons.findRegion("ok"));
            button.put("supplyoff", buttons.findRegion("supplyoff"));
            button.put("supplyon", buttons.findRegion("supplyon"));
            button.put("menuon", buttons.findRegion("menuon"));
            button.put("menuoff", buttons.findRegion("menuoff"));
            // The direction keys are separate entries with no link between them; nothing here
            // derives one from another.
            button.put("down",buttons.findRegion("down"));
            button.put("leftdown", buttons.findRegion("leftdown"));
            button.put("leftup", buttons.findRegion("leftup"));
            button.put("rightdown", buttons.findRegion("rightdown"));
            button.put("rightup", buttons.findRegion("rightup"));
            button.put("up", buttons.findRegion("up"));
            // The effects, manual and music pairs follow the same off and on naming as the map and
            // save buttons above.
            button.put("effectsoff", buttons.findRegion("effectsoff"));
            button.put("effectson", buttons.findRegion("effectson"));
            button.put("manualoff", buttons.findRegion("manualoff"));
            button.put("manualon", buttons.findRegion("manualon"));
            button.put("musicoff", buttons.findRegion("musicoff"));
            button.put("musicon", buttons.findRegion("musicon"));

        }
    }

    /**
     * Regions from menus/newturnmenu.txt. Many base images also come as variants whose key adds a
     * suffix of cn, de, es, fr or ru, each key equal to its region name.
     */
    public class SubMenuAssets {

        public final Map<String, TextureAtlas.AtlasRegion> menu = new HashMap<String, TextureAtlas.AtlasRegion>();
        /**
         * A caller builds a variant key by appending a suffix, so "cancelbutton" plus "fr" gives
         * "cancelbuttonfr". A suffix not listed here, such as "it", forms a key with no entry and
         * get returns null, so falling back to the plain key needs a check by the caller.
         */
        public SubMenuAssets(TextureAtlas newturnmenu) {

            menu.put("newturn", newturnmenu.findRegion("newturn"));
            menu.put("nextturn", newturnmenu.findRegion("nextturn"));
            // Each suffixed variant is an independent entry; removing one does not affect the
            // plain key or the other suffixes.
            menu.put("nextturncn", newturnmenu.findRegion("nextturncn"));
            menu.put("nextturnde", newturnmenu.findRegion("nextturnde"));
            menu.put("nextturnes", newturnmenu.findRegion("nextturnes"));
            menu.put("nextturnfr", newturnmenu.findRegion("nextturnfr"));
            menu.put("nextturnru", newturnmenu.findRegion("nextturnru"));
            menu.put("next", newturnmenu.findRegion("next"));
            menu.put("nextcn", newturnmenu.findRegion("nextcn"));
            menu.put("nextde", newturnmenu.findRegion("nextde"));
            menu.put("nextes", newturnmenu.findRegion("nextes"));
            menu.put("nextfr", newturnmenu.findRegion("nextfr"));
            menu.put("nextru", newturnmenu.findRegion("nextru"));
            menu.put("splashscreen", newturnmenu.findRegion("splashscreen"));
            // Result and victory images are stored under their region names like the rest; which
            // one to show is decided outside this class.
            menu.put("battleresultsloss", newturnmenu.findRegion("battleresultsloss"));
            menu.put("battleresultsvictory", newturnmenu.findRegion("battleresultsvictory"));
            menu.put("germanvictory", newturnmenu.findRegion("germanvictory"));
            menu.put("russianvictory", newturnmenu.findRegion("russianvictory"));
            menu.put("yesno", newturnmenu.findRegion("yesno"));
            menu.put("exitbutton", newturnmenu.findRegion("exitbutton"));
            menu.put("exitbuttoncn", newturnmenu.findRegion("exitbuttoncn"));
            menu.put("exitbuttonde", newturnmenu.findRegion("exitbuttonde"));
            menu.put("exitbuttones", newturnmenu.findRegion("exitbuttones"));
            menu.put("exitbuttonfr", newturnmenu.findRegion("exitbuttonfr"));
            menu.put("exitbuttonru", newturnmenu.findRegion("exitbuttonru"));
            menu.put("cancelbutton", newturnmenu.findRegion("cancelbutton"));
            menu.put("cancelbuttoncn", newturnmenu.findRegion("cancelbuttoncn"));
            menu.put("cancelbuttonde", newturnmenu.findRegion("cancelbuttonde"));
            menu.put("cancelbuttones", newturnmenu.findRegion("cancelbuttones"));
            menu.put("cancelbuttonfr", newturnmenu.findRegion("cancelbuttonfr"));
            menu.put("cancelbuttonru", newturnmenu.findRegion("cancelbuttonru"));
            menu.put("attackbutton", newturnmenu.findRegion("attackbutton"));
            menu.put("attackbuttoncn", newturnmenu.findRegion("attackbuttoncn"));
            menu.put("attackbuttonde", newturnmenu.findRegion("attackbuttonde"));
            menu.put("attackbuttones", newturnmenu.findRegion("attackbuttones"));
            menu.put("attackbuttonfr", newturnmenu.findRegion("attackbuttonfr"));
            menu.put("attackbuttonru", newturnmenu.findRegion("attackbuttonru"));
            // The last two entries have no suffixed variants, so callers asking with any suffix
            // get null for them.
            menu.put("endofturn", newturnmenu.findRegion("endofturn"));
            menu.put("date", newturnmenu.findRegion("date"));


        }
    }

    /**
     * Regions from utils/utils.txt under keys equal to their region names.
     */
    public class GameUtils {

        /**
         * Unlike most tables here this map is not final, so code can replace the whole map;
         * holders of the old reference then keep reading the old map.
         */
        public Map<String, TextureAtlas.AtlasRegion> assets = new HashMap<String, TextureAtlas.AtlasRegion>();
        public GameUtils(TextureAtlas utils) {

            // A checked and an unchecked checkbox image are stored as two keys; switching between
            // them is left to the caller.
            assets.put("loggingpopup", utils.findRegion("loggingpopup"));
            assets.put("uncheckedcheckbox", utils.findRegion("uncheckedcheckbox"));
            assets.put("checkedcheckbox", utils.findRegion("checkedcheckbox"));
        }
    }

    /**
     * Two regions from minimap/minimap.txt, stored under their own names.
     */
    public class MiniMap {
        /**
         * Not final either, so the map itself can be swapped as in GameUtils.
         */
        public Map<String, TextureAtlas.AtlasRegion> asset = new HashMap<String, TextureAtlas.AtlasRegion>();
        public MiniMap(TextureAtlas minimap) {

            // CombatAssets also has a background key, but it reads combat/combat.txt, so the two
            // tables return different regions for the same key.
            asset.put("background", minimap.findRegion("background"));
            asset.put("frame", minimap.findRegion("frame"));

        }
    }

}
