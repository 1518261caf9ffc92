/*
 * Builds the contents of a daily-reward dialog that offers coins for watching a video ad.
 * createText returns three overlapping coin images near the top, a wrapped message and, when
 * extraText is set, a title label. The two button methods return a "No" button, which closes the
 * dialog, and a "Watch" button, which registers an ad listener and, when online, shows the ad and
 * closes the dialog. Both buttons share one exitButton flag, so a press that slides off a button
 * does nothing on release. All sizes and positions are fractions of the stage's screen width and
 * height.
 */
package com.Jalvodex.adivifruta_into;

import com.welvito.adceldkdemo.AdsPlatformResolver;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Align;

public class BuilderDialogDailyReward extends BuilderDialog {

    private static final String TAG = "[DEBUG]";
    /**
     * These private fields hide the public ones of the same name in BuilderDialog; the constructor
     * fills both with the same references, so code here reads the private copies, while extraText
     * comes from the base.
     */
    private QuizGame game;
    private GameStage stage;
    private Skin skin;
    /**
     * Cleared by touchDown and set by exit in the listeners of both buttons, so it reflects the
     * last button touched; touchUp acts only while it is false.
     */
    private boolean exitButton = false;

    public BuilderDialogDailyReward(QuizGame game, GameStage stage, Skin skin, boolean extraText) {
        super(game, stage, skin, extraText);
        this.game = game;
        this.stage = stage;
        this.skin = skin;
    }

    @Override
    public Group createText(BitmapFont font) {
        Group group = new Group();
        // The term screenWidth*73/100*379/529 recurs below as the reference height for placing
        // content; with screenWidth 1000 it is about 523, and each coin is a quarter of that,
        // about 130 square.
        float moneyWidth = stage.screenWidth * 73 / 100 * 379 / 529 / 4;
        float moneyHeight = stage.screenWidth * 73 / 100 * 379 / 529 / 4;
        Image money = new Image(skin.getDrawable("money"));
        money.setSize(moneyWidth, moneyHeight);
        // The vertical term is the top of a box of that reference height centred on screen, less a
        // 4/81-of-screenWidth margin and the coin height, so the coin's top edge sits just under
        // the box's top.
        money.setPosition((stage.screenWidth - moneyWidth) / 2
                , (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2
                + stage.screenWidth * 73 / 100 * 379 / 529
                - stage.screenWidth / 81 * 4
                - moneyHeight);

        Image moneyLeft = new Image(skin.getDrawable("money"));
        moneyLeft.setSize(moneyWidth, moneyHeight);
        // The side coins sit half a coin width left and right of the centred one, so the three
        // overlap.
        moneyLeft.setPosition((stage.screenWidth - moneyWidth) / 2 - moneyWidth / 2
                , (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2
                + stage.screenWidth * 73 / 100 * 379 / 529
                - stage.screenWidth / 81 * 4
                - moneyHeight);

        Image moneyRight = new Image(skin.getDrawable("money"));
        moneyRight.setSize(moneyWidth, moneyHeight);
        moneyRight.setPosition((stage.screenWidth - moneyWidth) / 2 + moneyWidth / 2
                , (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2
                + stage.screenWidth * 73 / 100 * 379 / 529
                - stage.screenWidth / 81 * 4
                - moneyHeight);

        LabelStyle messageStyle = new LabelStyle();
        messageStyle.font = stage.microFont2;

        Label messageLabel = new Label(game.langStr.get("WatchVideoToGetCoins100"), messageStyle);
        // The width is fixed at 70% of screenWidth so the text wraps inside it; the label is
        // centred horizontally and lowered by 5/81 of screenWidth from the screen's middle.
        messageLabel.setSize(stage.screenWidth * 70 / 100, messageLabel.getHeight());
        messageLabel.setPosition((stage.screenWidth - messageLabel.getWidth()) / 2
                , (stage.screenHeight - messageLabel.getHeight()) / 2 - stage.screenWidth / 81 * 5);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        if (extraText) {
            LabelStyle extraLabelStyle = new LabelStyle();
            extraLabelStyle.font = stage.microFont;

            Label extraLabel = new Label(game.langStr.get("DailyReward"), extraLabelStyle);
            // The title box is 4/5 of the 73% width and half the reference height, centred, then
            // lifted by the message label's height and lowered by 2/81 of screenWidth, so it sits
            // above the message.
            extraLabel.setSize(stage.screenWidth * 73 / 100 * 4 / 5, stage.screenWidth * 73 / 100 * 379 / 529 / 2);
            extraLabel.setPosition((stage.screenWidth - stage.screenWidth * 73 / 100 * 4 / 5) / 2
                    , (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529 / 2) / 2 - stage.screenWidth / 81 * 2 + messageLabel.getHeight());
            extraLabel.setAlignment(Align.center);

            group.addActor(extraLabel);
        }

        // Later actors are drawn over earlier ones, so the right coin covers the middle one, which
        // covers the left, and the message is drawn on top.
        group.addActor(moneyLeft);
        group.addActor(money);
        group.addActor(moneyRight);
        group.addActor(messageLabel);

        return group;
    }

    @Override
    public Group createButtonLeft(final Dialog dialog, BitmapFont font, final Sound sound) {
        Group group = new Group();

        // Buttons take 5/18 of screenWidth and keep a 200:64 ratio: with screenWidth 900 that is
        // 250 by 80.
        float scaleButtonWidth = (stage.screenWidth / 9f * 5) / 2;
        float scaleButtonHeight = 64f * scaleButtonWidth / 200;

        TextButtonStyle buttonStyle = new TextButtonStyle();
        buttonStyle.up = skin.getDrawable("buttonDialog10");
        buttonStyle.font = font;
        final TextButton buttonNo = new TextButton(game.langStr.get("No"), buttonStyle);
        buttonNo.setSize(scaleButtonWidth, scaleButtonHeight);
        // x is screenWidth/6 plus 2/81 of screenWidth from the left edge; y is 4/81 of screenWidth
        // above the bottom of the reference-height box, the same row the Watch button uses.
        buttonNo.setPosition(stage.screenWidth / 9f * 3 / 2 + stage.screenWidth / 81 * 2
                , (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2 + stage.screenWidth / 81 * 4);
        // The press scale-up grows the button around its middle; setTransform is needed for the
        // scaling to be drawn.
        buttonNo.setOrigin(Align.center);
        buttonNo.setTransform(true);
        buttonNo.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each new press clears the flag that an earlier slide-off may have set, and
                // returning true makes this listener receive the matching touchUp.
                exitButton = false;
                buttonNo.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A release after the pointer has left the button is ignored, so sliding off
                // cancels the press.
                if (!exitButton) {
                    if (Parameters.soundPlay) {
                        sound.play(1f);
                    }
                    buttonNo.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    dialog.destroyDialog();
                }
            }

            // Overrides InputListener.exit without the annotation; it undoes the scale-up and
            // marks the press as abandoned.
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonNo.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        group.addActor(buttonNo);

        return group;
    }

    @Override
    public Group createButtonRight(final Dialog dialog, BitmapFont font, final Sound sound) {
        Group group = new Group();
        float scaleButtonWidth = (stage.screenWidth / 9f * 5) / 2;
        float scaleButtonHeight = 64f * scaleButtonWidth / 200;

        TextButtonStyle buttonStyle = new TextButtonStyle();
        buttonStyle.up = skin.getDrawable("buttonDialogWatch");
        buttonStyle.font = font;
        final TextButton buttonWatch = new TextButton(game.langStr.get("Watch"), buttonStyle);
        buttonWatch.setSize(scaleButtonWidth, scaleButtonHeight);
        // Mirrors the No button: the right edge is the same screenWidth/6 plus 2/81 margin in from
        // the right side.
        buttonWatch.setPosition(stage.screenWidth - scaleButtonWidth - stage.screenWidth / 9f * 3 / 2 - stage.screenWidth / 81 * 2
                , (stage.screenHeight - stage.screenWidth * 73 / 100 * 379 / 529) / 2 + stage.screenWidth / 81 * 4);
        buttonWatch.setOrigin(Align.center);
        buttonWatch.setTransform(true);
        // Left padding of a third of the width moves the label text right of the button's centre.
        buttonWatch.padLeft(scaleButtonWidth / 3);
        buttonWatch.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonWatch.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonWatch.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    if (Parameters.soundPlay) {
                        sound.play(1f);
                    }
                    // A new listener object is passed on every confirmed tap, before
                    // showInterstitial, so callbacks from the show it starts reach this dialog's
                    // handlers.
                    stage.adsResolver.setInterstitialAdListener(new AdsPlatformResolver.AdsInterstitialAdListener() {
                        @Override
                        public void onFirstInterstitialLoad(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onFirstInterstitialLoad(%d, %s)",AdType,adProvider));
                        }

                        @Override
                        public boolean onInterstitialFailedToShow(int AdType) {
                            return false;
                        }

                        @Override
                        public void onInterstitialStarted(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialStarted(%d, %s)",AdType,adProvider));
                        }

                        @Override
                        public void onInterstitialClicked(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialClicked(%d, %s)",AdType,adProvider));
                        }

                        @Override
                        public void onInterstitialClosed(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialClosed(%d, %s)",AdType,adProvider));
                        }

                        @Override
                        public void onRewardedCompleted(String adProvider, String currencyName, String currencyValue) {
                            Gdx.app.log(TAG, String.format("onRewardedCompleted(adProvider:%s, currencyName:%s, currencyValue:%s)",adProvider,currencyName,currencyValue));
                            // The reward is a fixed 100 coins added through the stage, whatever
                            // currencyName and currencyValue the provider reports.
                            stage.plusMoney(100);
                        }

                        @Override
                        public void onInterstitialFailLoad(int AdType, String error) {
                            // Load failures go to the same videoIsNotLoad call used below when the
                            // network is offline.
                            game.gameInterface.videoIsNotLoad();
                        }
                    });
                    // The dialog closes only on the online branch; offline, it stays open after
                    // videoIsNotLoad with both buttons still active.
                    if (game.gameInterface.isNetworkOnline()) {
                        stage.adsResolver.showInterstitial(32);
                        dialog.destroyDialog();
                    } else {
                        game.gameInterface.videoIsNotLoad();
                    }
                }
            }

            // Shares exitButton with the No button, so leaving either one marks the current press
            // as abandoned.
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonWatch.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });
        group.addActor(buttonWatch);

        return group;
    }
}
