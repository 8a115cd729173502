/*
 * Animates one numeric property of a target widget from the value it holds when the effect first
 * becomes active toward a stored end value. read loads the settings in a fixed order, and advance
 * is called with the current time on each tick. advance captures the start value once, maps the
 * elapsed time to a 0..10000 progress figure through interpolate, writes the result to the target
 * and marks the game for redraw. reset clears the started flag so that the next run captures a
 * fresh start value.
 */
import java.io.IOException;

public class EasingEffect extends Effect {
    protected int duration;
    protected byte property;
    protected short startValue;
    protected short endValue;
    protected boolean started = false;
    protected byte flags;
    /**
     * Cycle length, read only when flag bit 0x80 is set; when it is positive, progress repeats
     * every period instead of running once.
     */
    protected int period;


    public EasingEffect() {

    }

    public EasingEffect(Widget widget,int time,int duration) {
        super(widget,time);
        this.duration = duration;
    }

    public void readHeader(DataReader reader) {
        // The property id is read before the end value because the id decides whether the end
        // value is scaled.
        this.property = reader.readByteValue();
        this.endValue = reader.readShortValue();
        switch(this.property) {
            case Widget.PROP_TEMP:
            case Widget.PROP_CLIP:
                // These two properties store endValue in tenths, so it is scaled up here; a short
                // can overflow for stored values above 3276.
                this.endValue *= 10;
        }
    }

    public Object read(DataReader reader) throws IOException {
        super.read(reader);
        this.readHeader(reader);
        // The stream order is base fields, header, duration, flags, then the optional period;
        // reading in any other order would misalign every later field.
        this.duration = reader.readIntValue();
        this.flags = reader.readByteValue();
        if((this.flags & 0x80) != 0) {
            this.period = reader.readIntValue();
        }
        return this;
    }

    public void reset() {
        this.started = false;
    }

    public void loadStartValue() {
        this.startValue = this.target.getValue(this.property);
    }
    /**
     * Progress is measured from this.time up to duration on a 0..10000 scale. For example, with
     * time 100, duration 300 and a call at 200, progress is 10000*100/200 = 5000, so start 0 and
     * end 50 gives 25. A range of zero or less jumps straight to the end.
     */
    public short interpolate(short start, short end, int time, byte flags) {
        int range = this.duration - this.time;
        int percent;
        if(range > 0) {
            time -= this.time;
            if((flags & 0x80) != 0 && this.period > 0) {
                percent = 10000 * (time % this.period) / this.period;
            } else {
                percent = 10000 * time / range;
            }
        } else {
            percent = 10000;
        }
        // The low seven bits choose the curve, and values outside 1..10 stay linear.
        int func = flags & 0x7f;
        double expAtEnd;
        switch(func) {
            case 1:
            case 2:
                if(func == 2) {
                    percent = 10000 - percent;
                }
                expAtEnd = Math.exp(3.0);
                // Exponential ramp, exp over -3..3 divided by exp(3): from about 0.0025 of the
                // range at start to the full range at the end; function 2 mirrors it.
                percent = (int) (10000.0 * Math.exp(percent * 3.0 * 2.0 / 10000.0 - 3.0) / expAtEnd);
                if(func == 2) {
                    percent = 10000 - percent;
                }
                break;
            case 3:
                // Curve 3 starts at the midpoint, drops to 0 at a quarter, peaks at three quarters
                // and returns to the midpoint.
                percent = (int) ((Math.sin(percent * Math.PI * 2.0 / 10000.0 - Math.PI) + 1.0) * 5000.0);
                break;
            case 4:
                // Curve 4 goes from 0 up to full at the halfway point and back to 0.
                percent = (int) ((Math.cos(percent * Math.PI * 2.0 / 10000.0 - Math.PI) + 1.0) * 5000.0);
                break;
            case 5:
                // Curve 5 dips from the midpoint to 0 at half and returns to the midpoint.
                percent = (int) ((Math.sin(percent * Math.PI / 10000.0 - Math.PI) + 1.0) * 5000.0);
                break;
            case 6:
                // Curve 6 is a smooth ease from 0 to full over the whole range.
                percent = (int) ((Math.cos(percent * Math.PI / 10000.0 - Math.PI) + 1.0) * 5000.0);
                break;
            case 7:
            case 8:
            case 9:
                // Curves 7, 8 and 9 are single steps that jump to the end at progress 2500, 5000
                // and 7500.
                percent = percent >= ((func - 7 + 1) * 2500) ? 10000 : 0;
                break;
            case 10:
                percent = 10000;
                break;
        }
        // The clamp keeps the result between start and end whatever the curve produced.
        if(percent > 10000) {
            percent = 10000;
        } else if(percent < 0) {
            percent = 0;
        }
        return (short) (start + (end - start) * percent / 10000);
    }

    public void applyAt(int time) {
        short value = this.interpolate(this.startValue,this.endValue,time,this.flags);
        this.target.setValue(this.property,value);
    }

    /**
     * The return value is TRANSITION_IN while the effect is still running and 0 once time reaches
     * duration. The final call is clamped so that the end value is applied exactly.
     */
    public byte advance(int time) {
        byte result = TRANSITION_IN;
        time -= this.list.time;
        if(time >= this.time) {
            if (!this.started) {
                this.started = true;
                this.loadStartValue();
            }
            if (time >= this.duration) {
                time = this.duration;
                result = 0;
            }
            this.applyAt(time);
            this.target.game.dirty = true;
        }
        return result;
    }
}
