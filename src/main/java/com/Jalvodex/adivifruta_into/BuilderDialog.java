/*
 * Abstract base for dialog builders that keeps the game, stage, skin and an extra-text flag for
 * subclasses. Subclasses supply a content group and two button groups; each button group gets the
 * Dialog it acts on and a sound to play.
 */
package com.Jalvodex.adivifruta_into;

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

    public abstract Group createText(BitmapFont font);

    public abstract Group createButtonLeft(Dialog dialog, BitmapFont font, Sound sound);

    public abstract Group createButtonRight(Dialog dialog, BitmapFont font, Sound sound);

}
