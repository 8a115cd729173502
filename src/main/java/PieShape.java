/*
 * Draws a pie slice or ring arc whose geometry is read from the stream, with an optional gray drop
 * shadow. The read method loads the base color, ring width and sweep angle, and reset turns the
 * sweep angle into sweepExtent, kept in tenths of a degree. The clip property reads and writes
 * sweepExtent, so effects can animate the arc. Paint divides that value back to degrees and draws
 * either nested outlines or a filled arc.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

/**
 * pie or ring arc shape
 */
public class PieShape extends Widget {
	protected byte ringWidth;
    protected short sweepAngle = 180;
    protected short sweepExtent;

    public short getValue(byte valueCode){
        short value;
        switch(valueCode){
            // The clip property exposes the sweep in tenths so it can be animated.
            case PROP_CLIP: value = sweepExtent; break;
            default:
            value = super.getValue(valueCode);
        }
        return value;
    }

    public void reset(){
        super.reset();
        // For example, a sweepAngle of 180 gives 1800, which paint divides back to 180 degrees;
        // until reset runs, sweepExtent stays 0.
        this.sweepExtent = (short)(sweepAngle * 10);
        
    }

    public void setValue(byte valueCode, short value){
        switch(valueCode){ 
            case PROP_CLIP: this.sweepExtent = value; break;
            default:
            super.setValue(valueCode, value); 
        }
    }

    /**
     * sets current color instead of base color
     * @param color to change to
     */
    public void setColor(Color color){
        this.color = color;
    }

    public PieShape(Color color, short x, short y, short w, short h){
        
    }
    
    public PieShape(){
		
    }

    public Object read(DataReader reader)
    throws IOException {
        super.read(reader);
        baseColor = reader.readColor();
        // Before version 51 the stream has no ring or sweep fields, so the shape defaults to a
        // solid full circle.
        if(reader.version >= 51){
            ringWidth = reader.readByteValue();
            
            // extraData is read only below version 80; from 80 on it keeps its current value.
            if(reader.version < 80){
                extraData = reader.readShortValue();
            }
            
            
            sweepAngle = reader.readShortValue();
        }else{
            ringWidth = 0;
            sweepAngle = 360;
        }
        return this;
	}

    /**
     * draw the pie with its color and geometry, with a gray shadow when aux is set
     */
    public void paint(Graphics g){
        
        if(opacity==0){
            return;
        }
        
        Color next = g.getColor();
        
        super.fillTinted(g, color);
        int xPos = jitteredX(), yPos= jitteredY();
        // For example, tempValue 450, extraData 10 and sweepExtent 900 give a start of 55 and an
        // extent of 90 degrees.
        int pStart = tempValue / 10 + extraData, pEnd = sweepExtent/10;
       
        if(aux > 0){
            Color temp = g.getColor();
            // The shadow offset is aux percent of the height: height 40 with aux 10 shifts it 4
            // pixels right and down.
            int dOffset = height * aux / 100;
            super.fillTinted(g, Color.gray);
            
            if(this.ringWidth!=0){
                
                // Each pass insets the outline by i on every side, so ringWidth 3 draws three
                // nested arcs that form a band.
                for(int i = 0; i < ringWidth ; i++){
                    g.drawArc(xPos + dOffset + i, yPos + dOffset + i, width - i * 2, height - i * 2, pStart,  pEnd);
                }
            }else{
                g.fillArc(xPos + dOffset , yPos +dOffset, width, height, pStart, pEnd);
            }
            g.setColor(temp);
        }
        if(this.ringWidth!=0){
            for(int i = 0; i < ringWidth ; i++){
                g.drawArc(xPos + i, yPos +i, width - i * 2,
                    height - i * 2, pStart, pEnd);
            }
        }else{
            g.fillArc(xPos, yPos, width, height, pStart, pEnd);
        }

        // set color back to normal
        g.setColor(next);
    }
    
}
