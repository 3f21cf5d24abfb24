package com.fensavan.korsun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game once, as the desktop launcher does, on a real window (Xvfb in CI), and runs
 * test steps on its render thread.
 */
final class GameHarness {

	static KorsunGame game;

	private GameHarness() {
	}

	static synchronized void start() throws Exception {
		if (game != null) return;
		game = new KorsunGame();
		Thread thread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(1000, 600);
			new Lwjgl3Application(game, config);
		});
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + 60000;
		while (!(game.getScreen() instanceof MenuScreen)) {
			if (System.currentTimeMillis() > end) throw new IllegalStateException("the menu never showed");
			Thread.sleep(100);
		}
	}

	/** Runs the step on the render thread, as input and rendering run, and returns its result. */
	static <T> T gl(Callable<T> step) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(step.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(60, TimeUnit.SECONDS);
	}

	static void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) gl(() -> null);
	}

	static StateEngine stateEngine() throws Exception {
		Field field = KorsunGame.class.getDeclaredField("stateEngine");
		field.setAccessible(true);
		return (StateEngine) field.get(game);
	}

	/** The visible actors of the stage drawn with that region, in drawing order. */
	static List<Actor> find(Stage stage, TextureRegion region) {
		List<Actor> found = new ArrayList<>();
		collect(stage.getRoot(), region, found);
		return found;
	}

	private static void collect(Group group, TextureRegion region, List<Actor> found) {
		for (Actor actor : group.getChildren()) {
			Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
					: actor instanceof Button ? ((Button) actor).getStyle().up : null;
			if (actor.isVisible() && drawable instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) drawable).getRegion().getTexture() == region.getTexture()
					&& ((TextureRegionDrawable) drawable).getRegion().getRegionX() == region.getRegionX()
					&& ((TextureRegionDrawable) drawable).getRegion().getRegionY() == region.getRegionY()) {
				found.add(actor);
			}
			if (actor instanceof Group && actor.isVisible()) collect((Group) actor, region, found);
		}
	}

	/** A left click on the actor's centre, through the input processor the game has set. */
	static void click(Actor actor) throws Exception {
		Vector2 point = gl(() -> actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		clickAt(point.x, point.y);
	}

	/** A left click at that screen point (y down), through the input processor the game has set. */
	static void clickAt(float x, float y) throws Exception {
		gl(() -> {
			Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, Input.Buttons.LEFT);
			Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, Input.Buttons.LEFT);
			return null;
		});
		frames(2);
	}
}
