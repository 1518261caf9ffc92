/*
 * Abstract base for dialog content builders: a subclass supplies a left button, a right button and
 * a body group, each built from the game, stage and skin passed in here; extraText is stored for
 * subclasses to read.
 */
package com.rensafen.quiz;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public abstract class BuilderDialog {
    public QuizGame game;
    public GameStage stage;
    public Skin skin;
    public boolean extraText;

    public BuilderDialog(QuizGame game, GameStage stage, Skin skin, boolean extraText) {
        this.game = game;
        this.stage = stage;
        this.skin = skin;
        this.extraText = extraText;
    }

    public abstract Group createButtonLeft(Dialog dialog, BitmapFont font, Sound buttonSound);

    public abstract Group createButtonRight(Dialog dialog, BitmapFont font, Sound buttonSound);

    public abstract Group createText(BitmapFont textFont);
}
