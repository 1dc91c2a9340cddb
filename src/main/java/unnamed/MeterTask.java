/*
 * Animates a ProgressMeter while its state is 2: each run adds 10 to progress, restarts it at the
 * meter's step once it passes 100, marks the meter dirty and relayouts it through fire.
 */
package unnamed;

import java.util.TimerTask;

final class MeterTask extends TimerTask {
    private final ProgressMeter meter;

    private MeterTask(ProgressMeter meter, byte unused) {
        this.meter = meter;
    }

    public final void run() {
        if(this.meter.state == 2) {
            // Runs under Display.getLock() to serialize with other users of that lock. Exceptions
            // are swallowed because an uncaught one would end the Timer's thread.
            synchronized(Display.getLock()) {
                try {
                    // advance the animation and wrap around past 100
                    this.meter.progress += 10;
                    if(this.meter.progress > 100) {
                        this.meter.progress = this.meter.step;
                    }

                    this.meter.dirty = true;
                    this.meter.fire();
                } catch (Exception ignored) {
                    ;
                }
            }
        }

    }

    MeterTask(ProgressMeter meter) {
        this(meter, (byte) 0);
    }
}
