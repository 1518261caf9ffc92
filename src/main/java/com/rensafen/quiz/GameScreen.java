/*
 * Runs one level: the constructor builds a GameStage for the given level, show makes it the input
 * processor, and each frame clears the screen, then lets the stage act and draw; hide disposes the
 * stage.
 */
package com.rensafen.quiz;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

/**
 * The screen of one level: it hands the input to its GameStage and acts and draws it.
 */
public class GameScreen implements Screen {

    GameStage stage;

    public GameScreen(QuizGame game, int level) {
        stage = new GameStage(game, level);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // Android's back key then reaches the stage instead of closing the app.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(137/255f, 3/255f, 255/255f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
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
        stage.dispose();
    }

    @Override
    public void dispose() {
    }
}
