/*
 * A Processing sketch that moves circles across the window, bouncing them off the edges, and each
 * frame draws a filled ellipse midway between any moving circle and a fixed circle that overlap.
 * _init builds the fixed posts and the moving dots. draw moves every dot against the posts,
 * optionally outlines both sets, then draws seven toggle buttons. A mouse click acts on the first
 * button whose box contains it; Enter re-runs _init. MAXPOSTS and MAXDOTS change only the counts
 * _init will use next.
 */
import processing.core.PApplet;

public class bubbler extends PApplet {

	int MAXDOTS = 30, MAXPOSTS = 10;
	float[] SPEED = { 1, 4 }, RADIUS = { 23, 50 };
	Dot[] dots;
	Dot[] posts;
	Button[] buttons = new Button[7];
	boolean SHOWDOTS = false, SHOWPOSTS = false, QUAL = true;

	public void _init() {
		dots = new Dot[MAXDOTS];
		posts = new Dot[MAXPOSTS];
		for (int i = 0; i < MAXPOSTS; i++) {
			// Posts get zero velocity and may sit anywhere in the window, even partly off it.
			posts[i] = new Dot(random(width), random(height), 
					random(RADIUS[0], RADIUS[1]), 0,0);
		}
		for (int i = 0; i < MAXDOTS; i++) {
			// Dots start at least RADIUS[1] from every edge, with each velocity component between
			// 1 and 4 in size and a random sign.
			dots[i] = new Dot(random(RADIUS[1], width - RADIUS[1]),
					random(RADIUS[1], height - RADIUS[1]),
							random(RADIUS[0], RADIUS[1]), random(SPEED[0], SPEED[1])
									* (random(1) > .5f ? -1 : 1), 
									random(SPEED[0], SPEED[1]) * (random(1) > .5f ? -1 : 1));
        }
	}

	public void setup() {
		size(400, 300);
		frameRate(30);
		smooth();
		_init();
		buttons[0] = new Button(5,height-15);
		buttons[1] = new Button(20,height-15);
		buttons[2] = new Button(width-10,height-10);
		buttons[3] = new Button(width-10,height-20);
		buttons[4] = new Button(width-10,height-30);
		buttons[5] = new Button(width-10,height-40);
		buttons[6] = new Button(35,height - 15);
		// Starts on to match the smooth() call above.
		buttons[6].state = true;
		textFont(loadFont("LucidaSans-11.vlw"), 11);
	}

	public void draw() {
		background(0);
		fill(255);
		noStroke();
		// Update locations and draw splotches
		for (int i = 0; i < dots.length; i++) {
			dots[i].update(posts);
		}
		if (SHOWDOTS) {
			for (int i = 0; i < dots.length; i++) {
				dots[i].drawme();
			}
		}
		if (SHOWPOSTS) {
			for (int i = 0; i < posts.length; i++) {
				posts[i].drawme();
			}
		}
		buttons[0].drawme();
		buttons[1].drawme();
		buttons[2].drawme();
		// Buttons 2 to 5 act as momentary: a clicked one shows filled for one frame, then clears.
		buttons[2].state = false;
		buttons[3].drawme();
		buttons[3].state = false;
		buttons[4].drawme();
		buttons[4].state = false;
		buttons[5].drawme();
		buttons[5].state = false;
		buttons[6].drawme();
		fill(255);
		// Shows the requested counts, which can differ from the current array sizes until Enter is
		// pressed.
		text(MAXPOSTS,width-30,height-7);
		text(MAXDOTS,width-30,height-26);
	}

	public void mousePressed()
	{
		if (buttons[0].update(mouseX,mouseY)) {
			SHOWDOTS = !SHOWDOTS;
		} else if (buttons[1].update(mouseX,mouseY)) {
			SHOWPOSTS = !SHOWPOSTS;
		} else if (buttons[2].update(mouseX,mouseY)) {
			// Decrements stop at zero; increments have no upper limit.
			MAXPOSTS = (MAXPOSTS > 0) ? MAXPOSTS - 1: 0;
		} else if (buttons[3].update(mouseX,mouseY)) {
			MAXPOSTS = MAXPOSTS + 1;
		} else if (buttons[4].update(mouseX,mouseY)) {
			MAXDOTS = (MAXDOTS > 0) ? MAXDOTS - 1: 0;
		} else if (buttons[5].update(mouseX,mouseY)) {
			MAXDOTS = MAXDOTS + 1;
		} else if (buttons[6].update(mouseX,mouseY)) {
			if (buttons[6].state) {
				smooth();
				QUAL = true;
			} else {
				noSmooth();
				QUAL = false;
            }
		}
	}

	public void keyPressed()
	{
		if ( (keyCode == RETURN) || (keyCode == ENTER) )
		{
			_init();
		}
	}

	static public void main(String args[]) {
		PApplet.main(new String[] { "bubbler" });
	}

	class Dot
	{
		/**
		 * l, r, t and b are the bounding box, cached so other dots can do a cheap rejection test
		 * against it.
		 */
		float x,y,l,r,t,b,rad,vx,vy;

		public boolean update(Dot[] testObjs) {
			x += vx;
			y += vy;
			l = x - rad;
	        r = x + rad;
	        t = y - rad;
	        b = y + rad;
			float dist,dx,dy,tr;
	        Dot testObj;
	        for (int i = 0; i < testObjs.length; i++) {
	        	testObj = testObjs[i];
	        	if (testObj == this) continue;
	        	// Cheap box test skips any pair whose boxes do not meet before doing distance
	        	// math.
	        	if (r < testObj.l || l > testObj.r || b < testObj.t || t > testObj.b) continue;
	
	        	dx = x - testObj.x;
	        	dy = y - testObj.y;
	        	tr = testObj.rad+rad;
	        	// Negative exactly when the circles overlap; for example dx=30, dy=40, tr=60 gives
	        	// 2500-3600=-1100, so the size passed below is -11.
	        	dist = (dx*dx+dy*dy) - (tr*tr);
	        	if (dist < 0) {
	        		 dist /= 100;
					 if (QUAL) fill(255,80); else fill(175);
					 ellipse( (x+testObj.x)/2, (y+testObj.y)/2, dist, dist);
				}
        	}
            if (l < 0 || r > width) vx = -vx;  
            if (t < 0 || b > height) vy = -vy;
			// Always returns false.
			return false;
		}

		public void drawme() {
			if (QUAL) stroke(255,50); else stroke(255);
			noFill();
			ellipse(x, y, 2*rad,2*rad);
		}

		Dot(float newX, float newY, float newRad, float newVx, float newVy) {
			x = newX;
			y = newY;
			rad = newRad;
			vx = newVx;
			vy = newVy;
			// Posts never move, so these constructor bounds are the only ones they ever get.
			l = x - rad;
	        r = x + rad;
	        t = y - rad;
	        b = y + rad;
		}
	}

    class Button {
        
        int x,y,r,b,hw;
        boolean state;

        public void drawme()
        {
        	stroke(255);
        	if (state) fill(255); else noFill();
        	rect(x,y,hw,hw);
        }  
        public boolean update(float eX,float eY)
        {
        	// Strict bounds exclude the box's edge pixels.
        	if ( eX > x && eX < r && eY > y && eY < b)
            {
                state = !state;
                return true;
            }
        	return false;
        }
        Button(int newX, int newY)
        {
            x = newX;
            y = newY;
            hw = 8;
            r = x + hw;
            b = y + hw;
            state = false;
        }
    }
}
