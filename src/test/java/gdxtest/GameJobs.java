/*
 * Drives a libGDX quiz game under JUnit without a window. Before each test, the Gdx statics get a
 * headless application, a mocked GL and network, and a logger that captures every message. The
 * test then starts the game through the subclass's newGame and reads its private fields and
 * statics by reflection. Order matters within a test: preferences and the online flag are set
 * first, start then creates the game and waits for its GameScreen, and taps, frames and waits
 * follow. The game's Parameters statics are reset before every test. The JVM proxy properties send
 * plain HTTP requests to the class-wide promo server or to a per-test feed.
 */
package gdxtest;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.sun.net.httpserver.HttpServer;
import com.welvito.adceldkdemo.AdsPlatformResolver;
import com.welvito.adceldkdemo.StandInAdsPlatform;
import crosspromo.PromoServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/**
 * The jobs of a game, played as a user would: each test builds the game as its desktop launcher
 * does, drives its frames on this thread and taps its actors. The working directory is the game's
 * asset folder; the promo stand-in runs on loopback as the JVM's HTTP proxy.
 */
public abstract class GameJobs {

    /**
     * Started once per test class; its port is the proxy port that each test begins with and that
     * dispose restores.
     */
    private static HttpServer promo;
    /**
     * Per-test server made by serve; while it runs, its port is the proxy port, and dispose stops
     * it.
     */
    private HttpServer feed;
    /**
     * Number of the final level. The level list expects lastLevel - 2 locked buttons after level 1
     * is solved, and suffix picks the video button's region from it.
     */
    private final int lastLevel;
    /**
     * Package of the game under test, used to reach Parameters by reflection, to match store links
     * in logs and URIs, and to spot LoadCrossPromo threads.
     */
    private final String packageName;
    private HeadlessApplication app;
    /**
     * Set by start and disposed after each test; a test that starts a second time disposes the
     * first game itself.
     */
    protected Game game;
    /**
     * Mockito spy of the desktop launcher; called searches its recorded invocations.
     */
    private Object launcher;
    /**
     * Read only when launcher stubs isNetworkOnline, that is while the game is built, so a test
     * must change it before start.
     */
    private boolean online = true;
    /**
     * Every application log message as "tag: message", with exceptions dropped; tests search
     * log.toString() for texts.
     */
    private final List<String> log = new ArrayList<String>();

    protected GameJobs(int lastLevel, String packageName) {
        this.lastLevel = lastLevel;
        this.packageName = packageName;
    }

    /** Builds the game as the launcher does, with the launcher passed through {@link #launcher}. */
    protected abstract Game newGame(AdsPlatformResolver ads);

    /**
     * Spies the launcher so its calls can be checked by called, while the real methods still run.
     */
    protected Object launcher(Object desktopLauncher) {
        launcher = spy(desktopLauncher);
        // The spy is held as Object, so the stubbing call isNetworkOnline is made by name through
        // call; the answer is fixed to the value online has now.
        call(doReturn(online).when(launcher), "isNetworkOnline");
        return launcher;
    }

    @BeforeClass
    public static void startPromo() throws Exception {
        // Port 0 leaves the choice of port to the server, so the real port is read back from
        // getAddress; the file path is relative to the asset folder used as the working directory.
        promo = PromoServer.start(0, new File("../../stubs/crosspromo/files"));
        // These standard JVM properties make plain HTTP connections go through the promo server,
        // whatever host the game asks for.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(promo.getAddress().getPort()));
    }

    @AfterClass
    public static void stopPromo() {
        promo.stop(0);
    }

    @Before
    public void headless() {
        // Rebuilt for every test so no frame, preference or static state carries over from the one
        // before.
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // No loop of its own: the test renders the frames.
        config.updatesPerSecond = -1;
        // The listener is empty because the test calls game.create and game.render itself. The
        // application is built first because its constructor fills Gdx.app, Gdx.files and the
        // other statics, which the lines below then replace.
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        // A fixed 540 by 960 portrait screen keeps stage coordinates the same in every run. A
        // delta of 0.1 s per frame means step(10) advances actions by one second.
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 540; }
            public int getHeight() { return 960; }
            public int getBackBufferWidth() { return 540; }
            public int getBackBufferHeight() { return 960; }
            public float getDeltaTime() { return 0.1f; }
        };
        // Mockito returns 0 for any unstubbed int, so shader and program creation get handle 1.
        // The compile and link status queries write 1 into index 0 of the buffer, which lets
        // shader programs count as built.
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        // Both fields point at the same mock so code using either one sees it.
        Gdx.gl = Gdx.gl20 = gl;
        // A mock network, so openURI calls are recorded for verify rather than opening anything.
        Gdx.net = mock(Net.class);
        app.setApplicationLogger(new ApplicationLogger() {
            public void log(String tag, String message) { log.add(tag + ": " + message); }
            public void log(String tag, String message, Throwable exception) { log(tag, message); }
            public void error(String tag, String message) { log(tag, message); }
            public void error(String tag, String message, Throwable exception) { log(tag, message); }
            public void debug(String tag, String message) { log(tag, message); }
            public void debug(String tag, String message, Throwable exception) { log(tag, message); }
        });
        // Cleared so each test starts from an empty save; the name must match the one prefs reads.
        prefs().clear();
        // Today's daily reward is taken, unless a test clears it.
        prefs().putString("rewardDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        prefs().flush();
        // Statics live as long as the JVM, not the game, so the ads level counter and the sound
        // switch are reset here for every test.
        setStatic("counterLvlForAds", 0);
        setStatic("soundPlay", true);
    }

    @After
    public void dispose() {
        // The game is null only when a test failed before start.
        if (game != null) game.dispose();
        if (feed != null) feed.stop(0);
        // Points the proxy back at the class's promo server after serve moved it to the feed.
        System.setProperty("http.proxyPort", String.valueOf(promo.getAddress().getPort()));
    }

    // ---------------------------------------------------------------------------------- jobs

    @Test
    public void startsOnTheHighestUnlockedLevel() {
        // A fresh save must open level 1 with 100 coins, one answer cell per letter, sixteen
        // letter buttons and the hint, friend and video controls.
        Stage stage = start();
        assertEquals(1, getStatic(stage, "level"));
        assertNotNull(find(stage, lang("Level") + " 1"));
        assertNotNull(find(stage, "100"));
        XmlReader.Element item = item(1);
        String question = item.get("QUESTION", null);
        // An item without a QUESTION is looked up by the level number, "1", instead.
        assertNotNull(find(stage, question != null ? question : "1"));
        // The answer is counted with spaces removed: for example "AB C" needs 3 cells.
        assertEquals(item.getAttribute("ANSWERTRUE").replace(" ", "").length(), ((Object[]) get(stage, "buttonResult")).length);
        assertEquals(16, letters(stage).size());
        assertNotNull(find(stage, lang("Hints")));
        assertNotNull(find(stage, lang("HelpFriend")));
        assertNotNull(find(stage, "buttonVideo" + suffix()));
        assertTrue(called("startNotificationService"));

        // a second start goes on at the level saved by the first
        prefs().putInteger("level", 3).flush();
        // Disposed first because start replaces the game field without disposing the old one.
        game.dispose();
        assertEquals(3, getStatic(start(), "level"));
    }

    @Test
    public void solvingALevelPaysSavesAndBuildsTheNext() {
        // Letters fill the cells left to right; the last one pays 10 (100 to 110) and saves level
        // 2 together with the money.
        Stage stage = start();
        String answer = answer(1);
        TextButton[] cells = (TextButton[]) get(stage, "buttonResult");
        tap(stage, letter(stage, answer.charAt(0)));
        assertEquals(String.valueOf(answer.charAt(0)), cells[0].getText().toString());
        assertEquals("", cells[1].getText().toString());
        for (int i = 1; i < answer.length(); i++) tap(stage, letter(stage, answer.charAt(i)));

        assertEquals(110, getStatic(stage, "money"));
        assertEquals(2, prefs().getInteger("level"));
        assertEquals(110, prefs().getInteger("money"));
        // Ten frames of 0.1 s give the reward panel one second to appear.
        step(10);
        assertNotNull(find(stage, lang("Reward")));
        tap(stage, find(stage, lang("Next")));
        // The next level is built over several frames, so await renders until its title and its
        // cell count are there.
        await(() -> find(stage, lang("Level") + " 2") != null);
        await(() -> ((Object[]) get(stage, "buttonResult")).length == answer(2).length());
        assertEquals(16, letters(stage).size());
        assertNull(find(stage, lang("Reward")));
    }

    @Test
    public void aWrongAnswerShakesAndATappedCellGivesItsLetterBack() {
        Stage stage = start();
        String answer = answer(1);
        TextButton[] cells = (TextButton[]) get(stage, "buttonResult");
        // The x of each cell before any shake, to check later that every cell returns to it.
        float[] home = new float[cells.length];
        for (int i = 0; i < cells.length; i++) home[i] = cells[i].getX();
        List<TextButton> wrong = new ArrayList<TextButton>();
        // Takes letter buttons in order, each one differing from the answer letter at the cell it
        // will fill. With answer "AB" and letters A, C, B, D, A is skipped, C fills cell 0, B is
        // skipped and D fills cell 1, so no cell gets the right letter.
        for (TextButton letter : letters(stage)) {
            if (wrong.size() < answer.length() && letter.getText().charAt(0) != answer.charAt(wrong.size())) wrong.add(letter);
        }
        for (TextButton letter : wrong) tap(stage, letter);
        // The filled wrong word starts actions on the cells, pays nothing and leaves its letters
        // hidden, so 16 - length stay visible.
        assertTrue(cells[0].hasActions());
        assertEquals(100, getStatic(stage, "money"));
        assertEquals(16 - answer.length(), letters(stage).size());

        // checked again in mid-shake: the cells still end where they were
        step(1);
        // Cell 1 is emptied and refilled half a second into the shake (5 frames of 0.1 s) before
        // the positions are compared.
        tap(stage, cells[1]);
        tap(stage, wrong.get(1));
        step(5);
        for (int i = 0; i < cells.length; i++) assertEquals(home[i], cells[i].getX(), 0f);
        // Tapping a filled cell empties it and shows its letter button again, while cell 0 keeps
        // its letter.
        tap(stage, cells[1]);
        assertEquals("", cells[1].getText().toString());
        assertTrue(wrong.get(1).isVisible());
        assertEquals(wrong.get(0).getText().toString(), cells[0].getText().toString());
        // the next letter goes into the emptied cell
        tap(stage, wrong.get(1));
        assertEquals(wrong.get(1).getText().toString(), cells[1].getText().toString());
    }

    @Test
    public void aHintCostsThirtyAndWithoutThirtyTheVideoIsOffered() {
        // Each hint costs 30 and fills the next cell with the answer letter, hiding one letter
        // button: three hints leave 100 - 90 = 10 coins and 16 - 3 = 13 letters.
        Stage stage = start();
        String answer = answer(1);
        TextButton[] cells = (TextButton[]) get(stage, "buttonResult");
        for (int i = 0; i < 3; i++) {
            tap(stage, find(stage, lang("Hints")));
            // Three frames let the hint dialog appear before its "30" button is looked up.
            step(3);
            tap(stage, find(stage, "30"));
            assertEquals(String.valueOf(answer.charAt(i)), cells[i].getText().toString());
        }
        assertEquals(10, getStatic(stage, "money"));
        assertEquals(10, prefs().getInteger("money"));
        assertEquals(13, letters(stage).size());

        tap(stage, find(stage, lang("Hints")));
        step(3);
        // With only 10 coins the fourth hint offers a video instead, and watching it pays 30: 10 +
        // 30 = 40.
        assertNotNull(find(stage, lang("NotEnoughMoney")));
        tap(stage, find(stage, lang("Watch")));
        assertEquals(40, getStatic(stage, "money"));
    }

    @Test
    public void theVideoButtonPaysThirtyOnlyForAWatchedVideo() {
        // Kept in a variable so the test can later switch its video off.
        StandInAdsPlatform ads = new StandInAdsPlatform();
        Stage stage = start(ads);
        tap(stage, find(stage, "buttonVideo" + suffix()));
        step(3);
        assertNull(find(stage, lang("NotEnoughMoney")));
        tap(stage, find(stage, lang("Watch")));
        // A watched video pays 30 (100 to 130), and the money is saved at once.
        assertEquals(130, getStatic(stage, "money"));
        assertEquals(130, prefs().getInteger("money"));
        assertFalse(called("videoIsNotLoad"));

        // Without a video the same taps pay nothing, and the launcher is told through
        // videoIsNotLoad.
        ads.setHasVideo(false);
        tap(stage, find(stage, "buttonVideo" + suffix()));
        step(3);
        tap(stage, find(stage, lang("Watch")));
        assertEquals(130, getStatic(stage, "money"));
        assertTrue(called("videoIsNotLoad"));
    }

    @Test
    public void offlineTheVideoIsNotLoadedAndNoBannerShows() {
        // Set before start, since launcher reads it while the game is built.
        online = false;
        Stage stage = start();
        tap(stage, find(stage, "buttonVideo" + suffix()));
        step(3);
        tap(stage, find(stage, lang("Watch")));
        assertEquals(100, getStatic(stage, "money"));
        assertTrue(called("videoIsNotLoad"));
        // the dialog stays open offline
        assertNotNull(find(stage, lang("Watch")));
        tap(stage, find(stage, lang("No")));
        // After a solved level offline, the Free entry that the ads test taps never appears.
        solve(stage);
        step(10);
        assertNull(find(stage, lang("Free")));
    }

    @Test
    public void theFirstStartOfADayOffersTheDailyReward() {
        // With no rewardDay saved, the start offers the daily reward; watching pays 100, giving
        // 200.
        prefs().remove("rewardDay");
        prefs().flush();
        Stage stage = start();
        step(3);
        assertNotNull(find(stage, lang("DailyReward")));
        tap(stage, find(stage, lang("Watch")));
        assertEquals(200, getStatic(stage, "money"));
        assertNull(find(stage, lang("DailyReward")));

        // A second start with the same preferences shows neither the dialog nor its No button.
        game.dispose();
        stage = start();
        step(3);
        assertNull(find(stage, lang("DailyReward")));
        assertNull(find(stage, lang("No")));
    }

    @Test
    public void theDailyRewardClosesOnNo() {
        prefs().remove("rewardDay");
        prefs().flush();
        Stage stage = start();
        step(3);
        // No closes the dialog without paying, and the letters take taps again: 16 becomes 15.
        tap(stage, find(stage, lang("No")));
        assertNull(find(stage, lang("DailyReward")));
        assertEquals(100, getStatic(stage, "money"));
        tap(stage, letter(stage, answer(1).charAt(0)));
        assertEquals(15, letters(stage).size());
    }

    @Test
    public void helpFriendSavesTheScreenAndSharesIt() {
        // External files in a headless application lie under the user's home directory. The old
        // file is deleted so a length above 0 proves a new write.
        File png = Gdx.files.external("screenshot.png").file();
        png.delete();
        Stage stage = start();
        tap(stage, find(stage, lang("HelpFriend")));
        assertTrue(png.length() > 0);
        assertTrue(called("repost"));
        // The share text is logged, and must carry the store path with this game's package.
        assertTrue(log.toString(), log.toString().contains("store/apps/details?id=" + packageName));
    }

    @Test
    public void theLevelListOpensSolvedAndUnlockedLevels() {
        Stage stage = start();
        solve(stage);
        step(10);
        tap(stage, find(stage, lang("Next")));
        await(() -> find(stage, lang("Level") + " 2") != null);
        // Back leads to the level list screen, whose stage is read from its levelStage field.
        tap(stage, find(stage, "buttonBack"));
        Stage list = (Stage) get(game.getScreen(), "levelStage");
        step(3);
        // After level 1 is solved there are one check mark, two open levels and lastLevel - 2
        // locked ones: with 9 levels, 7 locked.
        assertEquals(1, all(list.getRoot(), "buttonLevelCheck", new ArrayList<Actor>()).size());
        List<Actor> open = all(list.getRoot(), "buttonLevel", new ArrayList<Actor>());
        assertEquals(2, open.size());
        List<Actor> closed = all(list.getRoot(), "buttonLevelClose", new ArrayList<Actor>());
        assertEquals(lastLevel - 2, closed.size());

        // A locked level keeps the list on screen; half a second later the same stage is still
        // shown.
        tap(list, closed.get(0));
        step(5);
        assertSame(list, get(game.getScreen(), "levelStage"));
        tap(list, open.get(0));
        // The screen change happens over frames, so the test waits until the screen is no longer
        // LevelScreen.
        await(() -> !(game.getScreen().getClass().getSimpleName().equals("LevelScreen")));
        Stage replay = (Stage) get(game.getScreen(), "stage");
        assertNotNull(find(replay, lang("Level") + " 1"));
        // a solved level pays nothing again
        solve(replay);
        // Money stays at 110, the amount earned the first time level 1 was solved.
        assertEquals(110, getStatic(replay, "money"));

        // Back from the replay goes to the list, and back from the list goes to the game, still at
        // level 2.
        tap(replay, find(replay, "buttonBack"));
        step(3);
        tap((Stage) get(game.getScreen(), "levelStage"), find((Stage) get(game.getScreen(), "levelStage"), "buttonBack"));
        assertNotNull(find((Stage) get(game.getScreen(), "stage"), lang("Level") + " 2"));
    }

    @Test
    public void theSettingsSwitchTheSound() {
        Stage stage = start();
        tap(stage, find(stage, "buttonBack"));
        Stage list = (Stage) get(game.getScreen(), "levelStage");
        step(3);
        // Settings replace the Levels title, and the sound button clears Parameters.soundPlay and
        // turns its label to SoundOff.
        tap(list, find(list, "buttonSettings"));
        assertNull(find(list, lang("Levels")));
        tap(list, find(list, lang("SoundOn")));
        assertEquals(false, getStatic(stage, "soundPlay"));
        assertNotNull(find(list, lang("SoundOff")));
        tap(list, find(list, "buttonBack"));
        assertNotNull(find(list, lang("Levels")));
        assertNull(find(list, lang("SoundOff")));

        // the list's skins leave the shared atlases to the asset manager
        game.getScreen().dispose();
        // getManager is called by reflection; each atlas the manager holds must still list exactly
        // one texture after the list screen is disposed.
        for (TextureAtlas atlas : ((AssetManager) call(game, "getManager")).getAll(TextureAtlas.class, new Array<TextureAtlas>())) {
            assertEquals(1, atlas.getTextures().size);
        }
    }

    @Test
    public void adsBetweenLevelsAndThePromoBanner() {
        Stage stage = start();
        // Three sprites are expected: the banner icon and one per promo link, none of them null
        // once loaded.
        List<?> sprites = sprites();
        await(() -> sprites.size() == 3 && !sprites.contains(null));
        solve(stage);
        step(10);
        // Free opens a store link through the mocked network.
        tap(stage, find(stage, lang("Free")));
        verify(Gdx.net).openURI(contains("store/apps/details?id="));
        tap(stage, find(stage, lang("Next")));
        // No "Show" is logged after the first level; the promotion shows only after the second.
        assertFalse(log.toString().contains("Show"));

        await(() -> find(stage, lang("Level") + " 2") != null);
        solve(stage);
        step(10);
        tap(stage, find(stage, lang("Next")));
        await(() -> find(stage, lang("Level") + " 3") != null);
        assertTrue(log.toString().contains("Show cross promo ads"));
        // the promotion covers the new level: a tap on a letter opens its link, until X closes it
        Actor image = null;
        // The promotion is the root's last child; its downloaded image is the ImageButton whose
        // drawable is not an atlas region, because region gives null for those.
        for (Actor actor : ((Group) stage.getRoot().getChildren().peek()).getChildren()) {
            if (actor instanceof ImageButton && region(((ImageButton) actor).getStyle().imageUp) == null) image = actor;
        }
        // The promotion covers the letters: a tap there keeps all 16 visible and opens a second
        // link.
        tap(stage, letters(stage).get(0));
        assertEquals(16, letters(stage).size());
        ArgumentCaptor<String> link = ArgumentCaptor.forClass(String.class);
        verify(Gdx.net, times(2)).openURI(link.capture());
        assertTrue(link.getValue().contains("store/apps/details?id="));
        // the image shown is the one of the link it opens; the banner icon comes first
        List<?> links = (List<?>) get(get(get(game, "loadScreen"), "crossPromo"), "linksList");
        // A link at index 0 of linksList must show the sprite at index 1, because index 0 holds
        // the banner icon.
        assertEquals(1 + links.indexOf(link.getValue()), sprites.indexOf(((TextureRegionDrawable) ((ImageButton) image).getStyle().imageUp).getRegion()));
        tap(stage, find(stage, "closeBanner"));
        assertNull(find(stage, "closeBanner"));
        String third = answer(3);
        // Once closed, taps reach the letters again: 16 becomes 15.
        tap(stage, letter(stage, third.charAt(0)));
        assertEquals(15, letters(stage).size());
        for (int i = 1; i < third.length(); i++) tap(stage, letter(stage, third.charAt(i)));
        step(10);
        // The interstitial is logged only after Next on the third level, not before it.
        assertFalse(log.toString().contains("GdxAppodeal"));
        tap(stage, find(stage, lang("Next")));
        await(() -> find(stage, lang("Level") + " 4") != null);
        assertTrue(log.toString().contains(GdxAppodeal.class.getSimpleName() + ": A pretend interstitial"));
    }

    @Test
    public void promoImagesKeepTheirPlacesAndABrokenFeedStopsNothing() throws IOException {
        // the first promo image arrives last, and still takes its link's place after the icon
        CountDownLatch held = new CountDownLatch(1);
        // promo1.png waits on the latch, and every other path is served from the files.
        serve(held, Collections.<String, byte[]>emptyMap());
        start();
        List<?> sprites = sprites();
        // Two of the three sprites load while the first promo image is held, so index 1 is still
        // null.
        await(() -> sprites.stream().filter(Objects::nonNull).count() == 2);
        assertNull(sprites.get(1));
        Object second = sprites.get(2);
        held.countDown();
        await(() -> sprites.get(1) != null);
        // After the late image arrives, index 2 still holds the same object, so the image took its
        // own slot.
        assertSame(second, sprites.get(2));
        // Disposed before the second start, which builds a new game against a new feed.
        game.dispose();

        // an ADSCOUNT that is no number, and an image too big for the buffer
        Map<String, byte[]> bodies = new HashMap<String, byte[]>();
        bodies.put("/crossPromo/promo.xml", "<PROMO><ADSCOUNT>two</ADSCOUNT><ITEM><LINK>l</LINK><TEXT>t</TEXT><IMAGENAME>big.png</IMAGENAME></ITEM></PROMO>".getBytes());
        // 1,100,000 zero bytes under the promo path, served as big.png.
        bodies.put("/crossPromo/big.png", new byte[1100000]);
        serve(null, bodies);
        Stage stage = start();
        // With "two" as ADSCOUNT, CROSSPROMO_COUNT still reads 2.
        assertEquals(2, getStatic(stage, "CROSSPROMO_COUNT"));
        // the icon arrives, and the download of the big image ends with its place left empty
        await(() -> sprites().get(0) != null && Thread.getAllStackTraces().values().stream().noneMatch(frames ->
                Arrays.stream(frames).anyMatch(frame -> frame.getClassName().startsWith(packageName + ".LoadCrossPromo"))));
        assertNull(sprites().get(1));
    }

    @Test
    public void theLastLevelEndsWithMoreGames() {
        // A saved level past the end starts at the last level: with 9 levels, a save of 10 opens
        // level 9, with the 50 coins kept.
        prefs().putInteger("level", lastLevel + 1).putInteger("money", 50).flush();
        Stage stage = start();
        assertEquals(lastLevel, getStatic(stage, "level"));
        assertEquals(50, getStatic(stage, "money"));
        solve(stage);
        // Twelve frames, 1.2 s, give the final panel time to show instead of the reward.
        step(12);
        assertNotNull(find(stage, lang("FinishText")));
        assertNull(find(stage, lang("Reward")));
        tap(stage, find(stage, lang("MoreGames")));
        // MoreGames must open the store page of this very package.
        verify(Gdx.net).openURI("https://play.google.com/store/apps/details?id=" + packageName);
    }

    @Test
    public void theMoneyButtonHidesTheBoard() {
        // The money button hides the letter group, the whole board group and the cells group.
        Stage stage = start();
        tap(stage, find(stage, "buttonMoney"));
        assertFalse(((Group) get(stage, "group")).isVisible());
        assertFalse(((Group) get(stage, "allGroup")).isVisible());
        assertFalse(((Group) get(stage, "cellsGroup")).isVisible());
    }

    // ------------------------------------------------------------------------------- helpers

    private Stage start() {
        // Used by tests that never change the ads, with video available from a new
        // StandInAdsPlatform.
        return start(new StandInAdsPlatform());
    }

    private Stage start(AdsPlatformResolver ads) {
        game = newGame(ads);
        // Loading runs over frames, so after create the test renders until GameScreen is shown,
        // plus one frame more before reading its stage field.
        game.create();
        await(() -> game.getScreen().getClass().getSimpleName().equals("GameScreen"));
        step(1);
        return (Stage) get(game.getScreen(), "stage");
    }

    private List<?> sprites() {
        // Reads the sprite list held by the load screen's promo loader, so later loads show up
        // while the game keeps that list.
        return (List<?>) get(get(get(game, "loadScreen"), "crossPromo"), "spriteList");
    }

    /** Serves the stand-in's files as this test's proxy, some paths with the given bodies; promo1.png waits for held. */
    private void serve(CountDownLatch held, Map<String, byte[]> bodies) throws IOException {
        // Only one feed runs at a time; a second call stops the first.
        if (feed != null) feed.stop(0);
        File root = new File("../../stubs/crosspromo/files");
        feed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The default executor handles requests one at a time on the dispatch thread, so a held
        // promo1.png would block every other file; the cached pool lets them pass.
        feed.setExecutor(Executors.newCachedThreadPool());
        feed.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (held != null && path.endsWith("promo1.png")) held.await();
            } catch (InterruptedException e) {
                // A handler may only throw IOException, so the interruption is wrapped in one.
                throw new IOException(e);
            }
            // Bodies override files by path, such as "/crossPromo/promo.xml"; any other path is
            // read below the files folder.
            byte[] body = bodies.containsKey(path) ? bodies.get(path) : Files.readAllBytes(new File(root, path).toPath());
            // The length is known in advance; a zero-length body would be sent chunked, because 0
            // means an unknown length here.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        feed.start();
        // From now on the game's plain HTTP requests reach this feed, until dispose points them
        // back at the promo server.
        System.setProperty("http.proxyPort", String.valueOf(feed.getAddress().getPort()));
    }

    private Preferences prefs() {
        return Gdx.app.getPreferences("testPrefs");
    }

    private String suffix() {
        // With 9 levels the video button's region is "buttonVideo15", otherwise "buttonVideo10".
        return lastLevel == 9 ? "15" : "10";
    }

    private String lang(String key) {
        // Keys map to the game's loaded texts, so tests find buttons and labels whatever the
        // language; an unknown key throws a NullPointerException.
        return ((java.util.Map<?, ?>) get(game, "langStr")).get(key).toString();
    }

    private XmlReader.Element item(int level) {
        // Read from the asset folder, which is the working directory; the item is matched by its
        // NUMBER attribute.
        for (XmlReader.Element item : new XmlReader().parse(Gdx.files.internal("items/items.xml")).getChildrenByName("ITEM")) {
            if (item.getIntAttribute("NUMBER") == level) return item;
        }
        throw new AssertionError("no item " + level);
    }

    private String answer(int level) {
        // Spaces are dropped so the answer lines up with the cells: "A B" becomes "AB".
        return item(level).getAttribute("ANSWERTRUE").replace(" ", "");
    }

    private void solve(Stage stage) {
        // The level comes from the game's static, so this solves whatever level is shown. Tapped
        // letters are hidden, so a repeated letter uses the next button.
        for (char c : answer((Integer) getStatic(stage, "level")).toCharArray()) tap(stage, letter(stage, c));
    }

    private List<TextButton> letters(Stage stage) {
        List<TextButton> letters = new ArrayList<TextButton>();
        // Null slots and hidden buttons are skipped, so a tapped letter no longer counts.
        for (TextButton letter : (TextButton[]) get(stage, "buttonLetter")) {
            if (letter != null && letter.isVisible()) letters.add(letter);
        }
        return letters;
    }

    private TextButton letter(Stage stage, char c) {
        for (TextButton letter : letters(stage)) {
            // Takes the first visible button whose text starts with c, in array order.
            if (letter.getText().charAt(0) == c) return letter;
        }
        throw new AssertionError("no letter " + c);
    }

    private void step(int frames) {
        for (int i = 0; i < frames; i++) {
            // The headless application has no loop of its own, so runnables posted from other
            // threads run here before each frame, each frame being 0.1 s.
            app.executeRunnables();
            game.render();
        }
    }

    private void await(BooleanSupplier condition) {
        // Wall-clock limit of 10 s; the condition is checked before any frame, so a true condition
        // returns without rendering.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step(1);
            try {
                // The short sleep gives download threads time between frames.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void tap(Stage stage, Actor actor) {
        // A missing actor fails here with a clear assertion instead of a tap at the origin.
        assertNotNull(actor);
        // Stage coordinates of the actor's centre are turned into screen coordinates, with y
        // pointing down, which touchDown expects; the topmost actor at that point gets the tap, so
        // an overlay catches it.
        Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** The first shown actor whose text, or whose drawable's atlas region, is the key. */
    private static Actor find(Stage stage, String key) {
        return find(stage.getRoot(), key);
    }

    private static Actor find(Group group, String key) {
        // Null when nothing shown matches, so tests can assert that a text is absent.
        List<Actor> found = all(group, key, new ArrayList<Actor>());
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Actor> all(Group group, String key, List<Actor> found) {
        // Depth-first in child order; hidden actors and all their children are skipped.
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            String text = actor instanceof TextButton ? ((TextButton) actor).getText().toString()
                    : actor instanceof Label ? ((Label) actor).getText().toString()
                    : actor instanceof ImageButton ? region(((ImageButton) actor).getStyle().imageUp)
                    : actor instanceof Image ? region(((Image) actor).getDrawable())
                    : null;
            // A Button also matches by the region of its up drawable.
            if (key.equals(text) || actor instanceof Button && key.equals(region(((Button) actor).getStyle().up))) found.add(actor);
            // Buttons are not searched into, so the Label inside a TextButton is not found a
            // second time.
            if (actor instanceof Group && !(actor instanceof Button)) all((Group) actor, key, found);
        }
        return found;
    }

    private static String region(Drawable drawable) {
        // Null unless the drawable is a TextureRegionDrawable holding an atlas region, as for a
        // null drawable or a downloaded texture; otherwise the region's name in its atlas.
        return drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion
                ? ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name : null;
    }

    private boolean called(String method) {
        // True when the spy recorded any call of that name, with any arguments.
        return mockingDetails(launcher).getInvocations().stream().anyMatch(i -> i.getMethod().getName().equals(method));
    }

    private static Object call(Object target, String method) {
        try {
            // Only a public method without parameters, found on the class or inherited; reflective
            // failures become test failures.
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        // getDeclaredField sees only a class's own fields, so the search climbs the superclasses,
        // making private fields readable on the way.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** A static field of the game's GameStage, or of its Parameters. */
    private static Object getStatic(Stage stage, String name) {
        // The package comes from the stage's class, so the stage must belong to the game's
        // package, and both classes must exist there.
        try {
            // GameStage is searched first, so a name declared in both classes is read from
            // GameStage.
            for (String type : new String[]{"GameStage", "Parameters"}) {
                Class<?> c = Class.forName(stage.getClass().getPackage().getName() + "." + type);
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(name)) return field(c, name).get(null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no static " + name);
    }

    private void setStatic(String name, Object value) {
        try {
            // Uses packageName rather than a stage, so it works before any game exists, as in
            // headless.
            field(Class.forName(packageName + ".Parameters"), name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
