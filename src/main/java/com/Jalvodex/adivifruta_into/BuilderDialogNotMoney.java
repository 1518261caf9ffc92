/*
 * Builds the content of a dialog that offers coins for watching a video: a coin icon with prompt
 * text, a "No" button that closes the dialog, and a "Watch" button that requests a rewarded ad.
 * Dialog calls createText and then the two button factories, passing itself so each button can
 * close it. Every size and position is derived from the panel Dialog draws (73% of screen width
 * wide, with height scaled by 379/529) and from a spacing unit of screenWidth/81. One exitButton
 * flag is shared by both buttons' listeners, so a press that slides off a button is cancelled.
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class BuilderDialogNotMoney extends BuilderDialog {


    private static final String TAG = "[DEBUG]";
    /**
     * Cleared on each touchDown and set by exit; touchUp acts only while it is false, so releasing
     * after dragging off a button does nothing. Both buttons built by one instance share this
     * flag.
     */
    private boolean exitButton = false;
    private GameStage stage;
    private QuizGame game;
    private Skin skin;

    public BuilderDialogNotMoney(QuizGame game, GameStage stage, Skin skin, boolean extraText) {
        super(game, stage, skin, extraText);
        this.game = game;
        this.stage = stage;
        this.skin = skin;
    }

    /**
     * Returns the icon and prompt, placed in absolute stage coordinates over the centered panel;
     * with extraText a second, smaller label is added above the prompt.
     */
    @Override
    public Group createText(BitmapFont labelFont) {
        Group group = new Group();
        // A quarter of the panel height: a 1000-wide screen gives a panel about 730 wide and 523
        // tall, so the icon is about 131.
        float moneySizeX = 379*(stage.screenWidth*73/100)/529/4;
        // Same value as moneySizeX, so the money icon is square.
        float moneySizeY = 379*(stage.screenWidth*73/100)/529/4;

        Image money = new Image(skin.getDrawable("money"));
        money.setSize(moneySizeX, moneySizeY);
        // The panel's bottom is (screenHeight - panelHeight)/2, and adding panelHeight gives its
        // top. Subtracting four spacing units and the icon height puts the icon's top four units
        // below the panel's top edge, centered horizontally.
        money.setPosition((stage.screenWidth - moneySizeX)/2, (stage.screenHeight - 379*(stage.screenWidth*73/100)/529)/2
                + 379*(stage.screenWidth*73/100)/529 -  (stage.screenWidth/81)*4 - moneySizeY);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = (!"es".equals("ru") || !extraText) ? labelFont : stage.microFont;
        Label label = new Label(game.langStr.get("WatchVideoToGetCoins"), labelStyle);
        // The width is fixed at 70% of the screen and the height is the label's own; wrapping,
        // enabled below, breaks the text to that width.
        label.setSize(stage.screenWidth*70/100, label.getHeight());
        // With extraText the prompt sits four spacing units below the vertical centre instead of
        // two, which leaves room for the second label placed relative to it.
        label.setPosition((stage.screenWidth - label.getWidth())/2, ("es".equals("en") || !extraText) ? (stage.screenHeight - label.getHeight())/2 - (stage.screenWidth/81)*2
                : (stage.screenHeight - label.getHeight())/2 - (stage.screenWidth/81)*4);
        label.setAlignment(Align.center);
        label.setWrap(true);

        if (extraText) {
            Label.LabelStyle labelStyle1 = new Label.LabelStyle();
            labelStyle1.font = stage.microFont;
            Label label2 = new Label(game.langStr.get("NotEnoughMoney"), labelStyle1);
            // The box is 4/5 of the panel width and half the panel height.
            label2.setSize(stage.screenWidth * 73 / 100 * 4 / 5, (stage.screenWidth * 73 / 100) * 379 / 529/2);
            // Centered on the screen, lowered two spacing units, then raised by the prompt's
            // height so it sits above the prompt.
            label2.setPosition((stage.screenWidth - (stage.screenWidth*73/100) * 4/5)/2, (stage.screenHeight - (stage.screenWidth*73/100) * 379 / 529/2)/2
                    - (stage.screenWidth/81)*2 + label.getHeight());
            label2.setAlignment(Align.center);
            group.addActor(label2);
        }
        // Children draw in the order they are added, so the prompt draws over the icon wherever
        // the two overlap.
        group.addActor(money);
        group.addActor(label);
        return group;
    }

    /**
     * Builds the "No" button at the panel's lower left; releasing it plays the click sound when
     * sound is on and closes the dialog.
     */
    @Override
    public Group createButtonLeft(final Dialog dialog, BitmapFont font, final Sound sound) {
        Group group = new Group();
        // Roughly 5/18 of the screen width, about 278 on a 1000-wide screen, and 64/200 of that
        // tall, about 89.
        float buttonSizeX = stage.screenWidth/9*5/2;
        float buttonSizeY = 64*buttonSizeX/200;
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("buttonDialog10");
        textButtonStyle.font = font;

        final TextButton buttonNo = new TextButton(game.langStr.get("No"), textButtonStyle);

        buttonNo.setSize(buttonSizeX, buttonSizeY);
        // The left edge is 3/18 of the screen width plus two spacing units; the bottom sits four
        // units above the panel's bottom edge.
        buttonNo.setPosition(stage.screenWidth/9*3/2 + (stage.screenWidth/81)*2, (stage.screenHeight - 379*(stage.screenWidth*73/100)/529)/2
                + (stage.screenWidth/81)*4);

        // Scaling needs the centre origin and transform enabled: a group with transform off
        // ignores its scale when drawing, and without the origin the press animation would grow
        // from the corner.
        buttonNo.setOrigin(Align.center);
        buttonNo.setTransform(true);
        buttonNo.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A new press clears any earlier drag-off; returning true claims the touch, so
                // touchUp and exit are delivered to this listener.
                exitButton = false;
                buttonNo.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    if (Parameters.soundPlay) {
                        sound.play(1);
                    }
                    buttonNo.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                    dialog.destroyDialog();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Also fires when the pointer leaves without a press; either way it restores the
                // scale and marks any pending press as cancelled.
                buttonNo.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                exitButton = true;
            }
        });

        group.addActor(buttonNo);
        return group;
    }

    @Override
    public Group createButtonRight(final Dialog dialog, BitmapFont font, final Sound sound) {
        Group group = new Group();
        float buttonSizeX = stage.screenWidth/9*5/2;
        float buttonSizeY = 64*buttonSizeX/200;
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("buttonDialogWatch");
        textButtonStyle.font = font;

        final TextButton buttonWatch = new TextButton(game.langStr.get("Watch"), textButtonStyle);

        buttonWatch.setSize(buttonSizeX, buttonSizeY);
        // Mirrors the left button's x from the right side: the screen width, less the button
        // width, less 3/18 of the width, less two spacing units.
        buttonWatch.setPosition(stage.screenWidth - buttonSizeX -stage.screenWidth/9*3/2 - (stage.screenWidth/81)*2, (stage.screenHeight - 379*(stage.screenWidth*73/100)/529)/2
                + (stage.screenWidth/81)*4);

        buttonWatch.setOrigin(Align.center);
        buttonWatch.setTransform(true);
        // Shifts the button text right by a third of the button width inside the drawable.
        buttonWatch.padLeft(buttonSizeX/3);
        buttonWatch.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonWatch.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonWatch.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                    if (Parameters.soundPlay) {
                        sound.play(1);
                    }
                    // The listener is set before the show request so that show's callbacks,
                    // including the reward, reach it.
                    stage.adsResolver.setInterstitialAdListener(new AdsPlatformResolver.AdsInterstitialAdListener() {
                        @Override
                        public void onFirstInterstitialLoad(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onFirstInterstitialLoad(%d, %s)", AdType, adProvider));
                        }

                        @Override
                        public void onInterstitialStarted(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialStarted(%d, %s)", AdType, adProvider));
                        }

                        @Override
                        public void onInterstitialClicked(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialClicked(%d, %s)", AdType, adProvider));
                        }

                        @Override
                        public void onInterstitialClosed(int AdType, String adProvider) {
                            Gdx.app.log(TAG, String.format("onInterstitialClosed(%d, %s)", AdType, adProvider));

                        }

                        @Override
                        public void onRewardedCompleted(String adProvider, String currencyName, String currencyValue) {
                            Gdx.app.log(TAG, String.format(
                                    "onRewardedCompleted(adProvider:%s, currencyName:%s, currencyValue:%s)", adProvider, currencyName,
                                    currencyValue));
                            // The reward is a fixed 30 coins, whatever currencyValue the provider
                            // reports. It goes to the stage captured here, so it still applies
                            // after the dialog has closed.
                            stage.plusMoney(30);


                        }

                        @Override
                        public boolean onInterstitialFailedToShow(int AdType) {
                            return false;
                        }

                        @Override
                        public void onInterstitialFailLoad(int AdType, String error) {
                            // A load failure is reported through the same videoIsNotLoad call as
                            // being offline.
                            game.gameInterface.videoIsNotLoad();
                        }
                    });
                    // When offline, the dialog stays open and the platform is told the video could
                    // not load. When online, the dialog closes right after the show request,
                    // before any reward callback arrives.
                    if(game.gameInterface.isNetworkOnline()) {
                        // 32: rewarded interstitial
                        stage.adsResolver.showInterstitial(32);
                        dialog.destroyDialog();
                    } else {
                        game.gameInterface.videoIsNotLoad();
                    }
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonWatch.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                exitButton = true;
            }
        });

        group.addActor(buttonWatch);
        return group;
    }
}
