import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

/** 
 * shape object consisting of single image loaded from a file
 * on runtime, drawn at its position or scaled to its bounds
 */
public class MusicObject extends Widget {
	/** path of the image currently shown */
    public String imagePath;
	/** specified image path after deserialization */
	protected String sourcePath;

	/**
	 * Set when the shown path changes, so paint fetches the loader again.
	 */
	public boolean imageChanged = false;
	protected byte useFrames;
    /** resource instance associated with object */
	ResourceLoader loadedImage;
	
	/** load the image with the given path name */
	public void loadImage(String path){
		
		loadedImage = game.scene.findLoader(path, useFrames);
		imageChanged = false;
	}
	
	public void setActive(boolean value){
		if(value){
			// Only activation fetches the loader; deactivation leaves it in place.
			loadedImage = game.scene.findLoader(sourcePath, useFrames);
		}
	}
	
    /** reset playback to beginning of multimedia */
    public void reset(){
        super.reset();
		
        if(this.imagePath != null && this.imagePath != this.sourcePath){
			this.imageChanged = true;
		}
		imagePath = sourcePath;
		// The flag read from the stream decides whether paint scales to bounds.
		scaled = baseScaled;
    }
	/**
	 * normalizes a slash path to a forward or backslash path
	 * @param fn the path to normalize
	 * @param forward true for forward slash otherwise false
	 */
    protected String normalizeSeparators(String fn, boolean forward){
        // Empty input gives null, not an empty string.
        if(fn.length() == 0){
            return null;
        }
        String rv = new String();
        for(int i = 0; i < fn.length(); i++){
            char c = fn.charAt(i);
            if(c == '/' || c=='\\'){
                if(forward){
                    c = '/';
                }else{
                    c = '\\';
                }
            }
            rv+=c;
        }
        return rv;
    }



	/** 
	 * reads a deserialized object from the stream
	 */
    
	public Object read(DataReader reader)
	throws IOException {

		super.read(reader);
		sourcePath = reader.readString();
        // In local mode, paths use backslashes.
        if(anFXApplet.localMode){
		sourcePath = normalizeSeparators(sourcePath, false);
        }
		baseScaled = reader.readByteValue() == 0 ? false : true;
        
		if(reader.version >= 57){
			useFrames = reader.readByteValue();
		}else{
            
			// Files before version 57 do not store useFrames, so it is on only when base opacity
			// is partial, neither 0 nor 10000.
			if(this.baseOpacity != 0 && this.baseOpacity!=10000){
				useFrames = 1;
			}else{
				useFrames = 0;
			}
		}
		return this;
	}

	/** draw the image, scaled to bounds when scaled is set */
    public void paint(Graphics g){
		// Loads lazily on the first paint and again after a path change.
		if(loadedImage == null || imageChanged){
			loadImage(imagePath);
		}
		if(opacity ==0){
			return;
		}
		Image image;
		// Opacity runs 0..10000. A partial value with frames enabled picks a frame from the loader
		// instead of the plain image.
		if(opacity != 10000 && useFrames!=0){
			image = loadedImage.getFrame(opacity);	
		}else{
			image = loadedImage.image;
		}
		// Nothing is drawn while the image is unavailable.
		if(image == null){
			return;
		}
		int x, y;
		x = jitteredX();y= jitteredY();
        if(scaled){ 
			g.drawImage(image, x, y, width, height, game.host);
        }else{
			g.drawImage(image, x, y, game.host);
        }
		
    }
    
}
