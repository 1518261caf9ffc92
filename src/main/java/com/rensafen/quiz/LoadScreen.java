/*
 * Queues every atlas, sound and font the game needs in the shared AssetManager, then polls the
 * manager each frame and switches to the level screen once everything is loaded. The constructor
 * does all the queueing and starts the cross promotion load; render only advances the manager, so
 * no asset is ready before update has returned true.
 */
package com.rensafen.quiz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

/**
 * Loads every asset the screens get from the manager and the cross promotion, then opens the game
 * at the highest unlocked level.
 */
public class LoadScreen implements Screen {

    private QuizGame game;
    LoadCrossPromo crossPromo;

    public LoadScreen(QuizGame game) {
        this.game = game;

        game.getManager().load("buttons.atlas", TextureAtlas.class);
        game.getManager().load("background.atlas", TextureAtlas.class);
        game.getManager().load("sound/buttonLetterSound.wav", Sound.class);
        game.getManager().load("sound/tap4.wav", Sound.class);
        game.getManager().load("sound/tap5.wav", Sound.class);

        // The six fonts are made from one TTF, each at a share of the screen width.
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // These loaders must be registered before the .ttf fonts are queued, so that the manager
        // picks FreetypeFontLoader for the BitmapFont names below.
        game.getManager().setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        game.getManager().setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        loadFont("SemiBoldSize1White.ttf", 14);
        loadFont("SemiBoldSize2White.ttf", 18);
        loadFont("SemiBoldSize3White.ttf", 24);
        loadFont("SemiBoldSize4White.ttf", 30);
        loadFont("SemiBoldSize4White1.ttf", 30);
        loadFont("SemiBoldSize5White.ttf", 27);

        crossPromo = new LoadCrossPromo();
        crossPromo.loadCrossPromoXML();
    }

    private void loadFont(String name, int widthPart) {
        FreetypeFontLoader.FreeTypeFontLoaderParameter font = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        // Every font reads the same SemiBold.ttf; the asset name only keys the result and ends in
        // .ttf so the registered loader is used, which is why two names can hold equal sizes.
        font.fontFileName = "SemiBold.ttf";
        // Integer division: on a screen 1080 pixels wide, widthPart 14 gives size 77 and widthPart
        // 30 gives 36, so a larger part means a smaller font.
        font.fontParameters.size = Gdx.graphics.getWidth() / widthPart;
        game.getManager().load(name, BitmapFont.class, font);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(137/255f, 3/255f, 255/255f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // update loads a bit more on each call and returns true once the queue is empty;
        // Parameters.level was read from the preferences before this screen was made.
        if (game.getManager().update()) {
            // Past the last level the game opens the last one, as LevelScreen's back button does.
            game.setScreen(new GameScreen(game, Parameters.level == 10 ? 9 : Parameters.level));
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
