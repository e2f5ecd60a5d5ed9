import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.util.concurrent.*;
import java.util.function.IntConsumer;

import org.junit.*;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;

// Runs the sketch under a display and hands mouse and key events to its own listeners. Each frame ends
// by waiting for the next check and running it on the animation thread, so checks see frames in turn.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BubblerTest {

	static final BlockingQueue<FutureTask<?>> checks = new LinkedBlockingQueue<>();
	static final bubbler sketch = new bubbler() {
		public void draw() {
			super.draw();
			try {
				checks.take().run();
			} catch (InterruptedException e) {
			}
		}
	};

	@BeforeClass
	public static void start() {
		PApplet.runSketch(new String[] { "bubbler" }, sketch);
	}

	static <T> T onFrame(Callable<T> check) throws Exception {
		FutureTask<T> task = new FutureTask<>(check);
		checks.add(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	// Hands the event on while a frame ends, so that the next frame is the first to answer it.
	static void input(AWTEvent event) throws Exception {
		onFrame(() -> {
			sketch.dispatchEvent(event);
			return null;
		});
	}

	static void click(int x, int y) throws Exception {
		input(new MouseEvent(sketch, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x + 4, y + 4, 1, false, MouseEvent.BUTTON1));
	}

	static void enter() throws Exception {
		input(new KeyEvent(sketch, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	// How many pixels in the w x h box at (x, y) are not black.
	static int lit(int x, int y, int w, int h) throws Exception {
		return onFrame(() -> {
			int n = 0;
			for (int i = x; i < x + w; i++)
				for (int j = y; j < y + h; j++)
					if ((sketch.get(i, j) & 0xFFFFFF) != 0) n++;
			return n;
		});
	}

	// A dot on a post at (100, 100), and one whose box, not circle, overlaps a post's at (325, 125).
	static void scene() throws Exception {
		onFrame(() -> {
			sketch.dots = new bubbler.Dot[] { sketch.new Dot(100, 100, 30, 0, 0), sketch.new Dot(300, 100, 30, 0, 0) };
			sketch.posts = new bubbler.Dot[] { sketch.new Dot(100, 100, 30, 0, 0), sketch.new Dot(350, 150, 30, 0, 0) };
			return null;
		});
	}

	@Test
	public void j1StartsWithTheScene() throws Exception {
		float[] x = onFrame(() -> new float[] { sketch.dots[0].x, sketch.dots[0].y });
		assertEquals(400, sketch.width);
		assertEquals(300, sketch.height);
		assertEquals(30, sketch.dots.length);
		assertEquals(10, sketch.posts.length);
		assertTrue(sketch.buttons[6].state);
		assertEquals(25, lit(37, 287, 5, 5));
		assertTrue(onFrame(() -> sketch.dots[0].x != x[0] || sketch.dots[0].y != x[1]));
		assertEquals(11, sketch.g.textFont.getSize());
		onFrame(() -> sketch.posts = sketch.dots = new bubbler.Dot[0]);
		assertTrue(lit(370, 264, 15, 11) > 10);
		assertTrue(lit(370, 283, 15, 11) > 10);
	}

	// The box at (x, height-15) shows the outline through (ox, oy) of the scene's second dot or post.
	static void toggles(int x, int ox, int oy, Callable<Boolean> shown) throws Exception {
		scene();
		assertEquals(0, lit(ox - 5, oy - 2, 10, 4));
		click(x, 285);
		assertEquals(25, lit(x + 2, 287, 5, 5));
		assertTrue(lit(ox - 5, oy - 2, 10, 4) > 0);
		assertTrue(onFrame(shown));
		click(x, 285);
		assertEquals(0, lit(x + 2, 287, 5, 5));
		assertEquals(0, lit(ox - 5, oy - 2, 10, 4));
		assertFalse(onFrame(shown));
	}

	@Test
	public void j2ShowDotsBox() throws Exception {
		toggles(5, 300, 130, () -> sketch.SHOWDOTS);
	}

	@Test
	public void j3ShowPostsBox() throws Exception {
		toggles(20, 350, 180, () -> sketch.SHOWPOSTS);
	}

	// The plus box at (width-10, plusY) and the minus box below it change the pending count, flashing.
	static void counts(int plusY, Callable<Integer> count, IntConsumer set, Callable<Integer> built) throws Exception {
		int n = onFrame(count), scene = onFrame(built);
		click(390, plusY);
		assertEquals(25, lit(392, plusY + 2, 5, 5));
		assertEquals(0, lit(392, plusY + 2, 5, 5));
		assertEquals(n + 1, (int) onFrame(count));
		click(390, plusY + 10);
		assertEquals(25, lit(392, plusY + 12, 5, 5));
		assertEquals(n, (int) onFrame(count));
		onFrame(() -> {
			set.accept(0);
			return null;
		});
		click(390, plusY + 10);
		assertEquals(0, (int) onFrame(count));
		assertEquals(scene, (int) onFrame(built));
	}

	@Test
	public void j4PostCountBoxes() throws Exception {
		counts(280, () -> sketch.MAXPOSTS, n -> sketch.MAXPOSTS = n, () -> sketch.posts.length);
	}

	@Test
	public void j5DotCountBoxes() throws Exception {
		counts(260, () -> sketch.MAXDOTS, n -> sketch.MAXDOTS = n, () -> sketch.dots.length);
	}

	@Test
	public void j6SmoothingBox() throws Exception {
		scene();
		click(35, 285);
		assertEquals(0, lit(37, 287, 5, 5));
		assertEquals(0xFFAFAFAF, (int) onFrame(() -> sketch.get(100, 100)));
		assertFalse(sketch.g.smooth);
		click(35, 285);
		assertEquals(25, lit(37, 287, 5, 5));
		assertEquals(0xFF505050, (int) onFrame(() -> sketch.get(100, 100)));
		assertTrue(sketch.g.smooth);
	}

	@Test
	public void j7EnterRebuildsAtTheCounts() throws Exception {
		onFrame(() -> {
			sketch.MAXDOTS = 3;
			sketch.MAXPOSTS = 2;
			return null;
		});
		float x = sketch.posts[0].x;
		enter();
		onFrame(() -> null);
		assertEquals(3, sketch.dots.length);
		assertEquals(2, sketch.posts.length);
		assertNotEquals(x, sketch.posts[0].x, 0);
		onFrame(() -> sketch.MAXDOTS = sketch.MAXPOSTS = 0);
		enter();
		int frame = onFrame(() -> sketch.frameCount);
		assertEquals(0, sketch.dots.length + sketch.posts.length);
		assertTrue(onFrame(() -> sketch.frameCount) > frame);
	}

	@Test
	public void ruleDotsTurnBackAtEachEdge() {
		bubbler.Dot[] none = {};
		bubbler.Dot left = sketch.new Dot(31, 150, 30, -2, 0), right = sketch.new Dot(369, 150, 30, 2, 0);
		bubbler.Dot top = sketch.new Dot(200, 31, 30, 0, -2), bottom = sketch.new Dot(200, 269, 30, 0, 2);
		for (bubbler.Dot dot : new bubbler.Dot[] { left, right, top, bottom }) dot.update(none);
		assertEquals(2, left.vx, 0);
		assertEquals(-2, right.vx, 0);
		assertEquals(2, top.vy, 0);
		assertEquals(-2, bottom.vy, 0);
	}

	@Test
	public void ruleSplotchOnlyWhereCirclesOverlap() throws Exception {
		scene();
		assertEquals(25, lit(98, 98, 5, 5));
		assertEquals(0, lit(315, 115, 20, 20));
	}

	@Test
	public void ruleButtonCountsAPressInsideNotOnTheEdge() {
		bubbler.Button button = sketch.new Button(10, 10);
		assertFalse(button.update(10, 14));
		assertFalse(button.update(14, 18));
		assertTrue(button.update(14, 14));
		assertTrue(button.state);
	}
}
