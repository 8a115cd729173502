import java.awt.Color;
import java.io.IOException;

/**
 * easing applied to change color of object gradually
 */
public class ColorTween extends EasingEffect {
    /**
     * Target of the tween; startColor must come from loadStartValue before applyAt runs.
     */
    protected Color endColor;
    protected Color startColor;

    /**
    * loads start property value of the object 
    */
    public void loadStartValue(){
        startColor = target.getColor();
    }

    /**
     * reads header from stream
     */
    public void readHeader(DataReader reader){
    
    }

    /**
     * reads properties from stream
     */
    public Object read(DataReader reader)
    throws IOException {

        // Inherited fields come first in the stream, then the end color.
        super.read(reader);
        endColor = reader.readColor();
        return this;
    }

    /**
     * sets the interpolated color on the target
     * at the specified time 
     * @param frameTime the time the effects will be positioned at
     */
    public void applyAt(int frameTime){
        int startR = startColor.getRed(), startG= startColor.getGreen(), startB = startColor.getBlue();
        int endR = endColor.getRed(), endG = endColor.getGreen(), endB = endColor.getBlue();
        // Each channel is interpolated separately with the same time and flags.
        short red = interpolate((short)startR, (short)endR, frameTime, flags);
        short green = interpolate((short)startG, (short)endG, frameTime, flags);
        short blue = interpolate((short)startB, (short)endB, frameTime, flags);
        target.setColor(new Color(red, green, blue));
    
    }

}
