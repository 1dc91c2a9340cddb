/*
 * Shows a titled progress bar drawn as colour-stepped segments, each a tenth of the inner width.
 * The constructor always sets total to -1, so the meter starts in state 2 and a MeterTask raises
 * progress once a second to animate the bar. stopTimer, restartTimer and reset control that
 * animation. paint draws the title, a frame, and as many segments as the bar width reaches.
 */
package unnamed;

public final class ProgressMeter extends Widget {
    private boolean active;
    int progress;
    private int total;
    private String label;
    int state;
    private MeterTask timer;
    int step = 10;

    public ProgressMeter(String label) {
        this.label = label;
        this.active = false;
        // a total of -1 means the meter runs as an endless animation
        if((this.total = -1) == -1) {
            this.progress = 0;
            this.state = 2;
        } else {
            this.progress = 2;
        }

        if(this.state == 2) {
            // Ticks start after one second and repeat every second.
            this.timer = new MeterTask(this);
            Display.getTimer().scheduleAtFixedRate(this.timer, 1000L, 1000L);
        }

        this.setFixed(false);
    }

    protected final void paint(Graphics g, int width, int height) {
        int savedColor = g.graphics.getColor();
        TextFont savedFont = g.font;
        int bg = backgroundColor >= 0? backgroundColor : Theme.defaultBackground;
        // A backgroundColor of -2 leaves the background unpainted.
        if(backgroundColor != -2) {
            g.setColor( bg);
            g.fillRect(0, 0, width, height);
        }
        g.setColor(0);
        g.setFont(Theme.titleFont);
        String text = this.label;
        if(Theme.getSonyEricsson()) {
            text = Strings.toVisualHebrew(this.label);
        }

        g.drawString(text, width / 2, 1, 17);
        g.setFont(Theme.bodyFont);
        int top = Theme.titleFont.getHeight();
        this.drawFrame(g, top + 2, width - 2, top + 18);
        int barWidth;
        // Bar width scales progress to the inner width, width - 8. It is scaled against total when
        // one is set, and against 100 in states 2 and 3; any other state shows a 2-pixel stub.
        if(this.total != -1) {
            barWidth = this.progress * (width - 8) / this.total;
        } else if(this.state != 2 && this.state != 3) {
            barWidth = 2;
        } else {
            barWidth = this.progress * (width - 8) / 100;
        }

        top += 5;
        int color = Theme.accentColor;
        float segmentWidth = (width - 7.0F) / 10.0F;
        float x = 0.0F;

        // Example: width 108 and progress 50 give barWidth 50 and segments 10.1 wide. Segments
        // start at 0, 10.1, 20.2, 30.3 and 40.4, so five are drawn, each colour stepped from the
        // last by Bitmap.mixColor.
        for(float segment = 0.0F; segment * segmentWidth < barWidth; ++segment) {
            g.setColor(color);
            g.fillRect((int)(x + 4.0F), top, (int)(x + segmentWidth) - (int)x, 11);
            color = Bitmap.mixColor(color, 10);
            x += segmentWidth;
        }

        g.setColor(savedColor);
        g.setFont(savedFont);
    }

    public final boolean accepts(int key) {
        return false;
    }

    public final int measure(Graphics g) {
        int height = Theme.titleFont.getHeight();
        return height + 20;
    }

    public final void stopTimer() {
        try {
            this.timer.cancel();
        } catch (Exception ignored) {
            ;
        }

    }

    public final void restartTimer() {
        // A cancelled TimerTask cannot be scheduled again, so a fresh MeterTask is created.
        this.timer.cancel();
        if(this.state == 2) {
            this.timer = new MeterTask(this);
            Display.getTimer().scheduleAtFixedRate(this.timer, 1000L, 1000L);
        }

    }

    public final void reset() {
        // With step 0, the animation restarts from 0 rather than 10 after passing 100.
        this.step = 0;
        if(this.progress < 0) {
            this.progress = 0;
        }

    }
}
