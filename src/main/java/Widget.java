/*
 * Holds the state shared by every drawable widget: position, size, colour, alpha, jitter and
 * auxiliary values, each paired with an origin or base copy that read() loads from the stream and
 * reset() restores. getValue and setValue expose some of these by property code. update() advances
 * the queued effects each tick, and findTarget() decides whether a point inside the bounds should
 * receive a given effect slot. Subclasses supply paint(), with jitteredX/Y and fillTinted as
 * helpers, and expandTemplate substitutes applet parameters and the current resource name into
 * text.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.util.Random;

public abstract class Widget extends EffectHost
{
	public short opacity;
	/**
	 * Alpha is on a 0..10000 scale, where 10000 is fully opaque and 0 makes findTarget() ignore the
	 * widget.
	 */
	public short baseOpacity = 10000; //the initial alpha of the widget
	//position
	public short x;
	public short y;
	//dimensions
	public short width = 10;
	public short height = 10;
	//origin
	public short originX;
	public short originY;
	public short originWidth;
	public short originHeight;
	protected byte shake; //jitter amount
	protected byte baseShake; //initial jitter amount
	protected byte aux;
	protected byte baseAux;
	/**
	 * Property codes accepted by getValue and setValue; of these only opacity, aux, shake and temp
	 * are handled here, and any other code reads as 0 and ignores writes.
	 */
	public final static byte PROP_OPACITY = 3;
	public final static byte PROP_LEFT = 2;
	public final static byte PROP_TOP = 1; 
	public final static byte PROP_SHAKE = 5;
	public final static byte PROP_AUX = 4;
	protected final static byte PROP_TEXT = 31;
	public final static byte PROP_ENABLED = 6;
	public final static byte PROP_TEMP = 7;
	public final static byte PROP_CLIP = 8;
	protected Color color;
	protected Color baseColor;
	public boolean scaled;
	protected boolean baseScaled;		
	protected static Random random = new Random();	
	protected short extraData; 
	protected short tempValue;
	Container parent;
	
	public void setActive(boolean active)
	{
	}
	
	public Color getColor()
	{
		return color;
	}
	
	public void setColor(Color newColor)
	{
		color = newColor;
	}
	
	//expands "<@p?name>" to the applet parameter "name" and "<@s?" to the system text
	public final String expandTemplate(String template)
	{
		final int STATE_CHAR = 0;
		final int STATE_OPEN = 1;
		final int STATE_CODE = 2;
		final int STATE_TAG = 3;
		final int STATE_SYSTEM = 4;
		
		final int CODE_PARAM = 1;
		
		int state = STATE_CHAR;
		char[] curChar = new char[1]; curChar[0] = '?';
		int activeCode = CODE_PARAM;
		String compiledTemplate = "";
		String tag = "";
		String plain = "";
		String systemString = "";
		// A '<' not followed by '@' is copied through with its next character, while "<@" followed
		// by an unknown code is dropped together with that code. Example: "L<@p?level>" with
		// parameter level set to 3 yields "L3".
		for(int index = 0; index < template.length(); index++)
		{
			switch(state)
			{
				case STATE_CHAR:
				{
					if(template.charAt(index) == '<')
					{
						state = STATE_OPEN;
						curChar[0] = template.charAt(index);
						plain = new String(curChar);
					}
					else
					{
						curChar[0] = template.charAt(index);
						compiledTemplate = compiledTemplate + new String(curChar);
					}
					break;
				}
				case STATE_OPEN:
				{
					if(template.charAt(index) == '@')
					{
						state = STATE_CODE;
					}
					else
					{
						state = STATE_CHAR;
						curChar[0] = template.charAt(index);
						plain = plain + new String(curChar);		
						compiledTemplate = compiledTemplate + plain;
					}
					break;
				}
				case STATE_CODE:
				{		
					tag = "";
					switch(template.charAt(index))
					{
						case 'p':
						{
							//skip the separator after the code
							index++;
							activeCode = CODE_PARAM;
							state = STATE_TAG;
							break;
						}
						case 's':
						{
							// The character after 's' is consumed by STATE_SYSTEM and replaced by
							// the resource name.
							activeCode = CODE_PARAM;
							state = STATE_SYSTEM;
							systemString = game.scene.getResource(game.currentIndex).getName();
							break;
						}
						default:
						{
							state = STATE_CHAR;
							break;
						}
					}
					break;
				}
				case STATE_TAG:
				{
					// A tag never closed by '>' is discarded at the end of the template, as is a
					// lone trailing '<'.
					if(template.charAt(index) != '>')
					{
						tag = tag + template.charAt(index);						
					}
					else
					{	
						state = STATE_CHAR;
						switch(activeCode)
						{		
							case CODE_PARAM:
							{
								compiledTemplate = compiledTemplate + 
															game.host.getParameter(tag);
								break;
							}
							default:
							{
								compiledTemplate = compiledTemplate + "?T?";
								break;
							}
						}
					}	
					break;
				}
				case STATE_SYSTEM:
				{
					compiledTemplate = compiledTemplate + systemString;
					state = STATE_CHAR;
					break;
				}
				default:
				{
					break;
				}
			}
		}
		return compiledTemplate;
	}
	
	public void setText(byte property, String value)
	{
	}
	
	public short getValue(byte property)
	{
		short result = 0;
		switch(property)
		{
			case PROP_OPACITY:
			{
				result = opacity;
				break;	
			}
			case PROP_AUX:
			{
				result = aux;
				break;
			}
			case PROP_TEMP:
			{
				result = tempValue;
				break;
			}
			case PROP_SHAKE:
			{
				result = shake;
				break;
			}
		}
		return result;
	}
	
	public void setValue(byte prop, short value)
	{
		switch(prop)
		{
			case PROP_OPACITY:
			{
				opacity = value;
				break;	
			}
			case PROP_AUX:
			{
				// Aux and shake are stored as bytes, so values outside -128..127 wrap.
				aux = (byte)value;
				break;
			}
			case PROP_SHAKE:
			{
				shake = (byte)value;
				break;
			}
			case PROP_TEMP:
			{
				tempValue = value;
				break;
			}
		}
	}
	
	public final int jitteredX()
	{
		if(shake != 0)
		{			
			//the value added to the x/y position
			int value = (random.nextInt()&255)-127;
			//scale to a fraction of the widget height
			return x + (height * value * shake / 12700); 
		}
		else
		{
			return x;
		}
	}
	
	public final int jitteredY()
	{
		if(shake != 0)
		{			
			//the value added to the x/y position
			int value = (random.nextInt()&255)-127;
			//scale to a fraction of the widget height
			return y + (height * value * shake / 12700); 
		}
		else
		{
			return y;
		}
	}
	
	public void reset()
	{
		// Current values are only set from the origin and base copies here and in the constructor;
		// read() loads just the copies.
		x = originX; y = originY;
		width = originWidth; height = originHeight;
		color = baseColor;
		opacity = baseOpacity;
		shake = baseShake;
		aux = baseAux;
		tempValue = 0;
		pending.removeAllElements(); 
	}
	
	public Widget(short x, short y, short width, short height)
	{
		originX = x; originY = y; originWidth = width; originHeight = height;
		this.x = x; this.y = y; this.width = width; this.height = height;
		opacity = baseOpacity;
	}
	
	public abstract void paint(Graphics g);	
	
	//sets the given color on g, blended toward the background by the widget alpha
	public void fillTinted(Graphics g, Color c)
	{
		// Blends linearly from the background colour at opacity 0 to c at 10000. Example: red 200
		// on a background red of 0 at opacity 5000 gives 100.
		int tintR = ((c.getRed()   - game.host.backgroundColor.getRed()  ) * opacity / 10000) + game.host.backgroundColor.getRed();
		int tintG = ((c.getGreen() - game.host.backgroundColor.getGreen()) * opacity / 10000) + game.host.backgroundColor.getGreen();
		int tintB = ((c.getBlue()  - game.host.backgroundColor.getBlue() ) * opacity / 10000) + game.host.backgroundColor.getBlue();
		g.setColor(new Color(tintR, tintG, tintB));
	}
	
	public EffectHost findTarget(int px, int py, byte effect)
	{
		if(opacity == 0)
		{
			return null;
		}
		else if(px >= x && py >= y && px < x+width && py < y+height)
		{
			// A negative effect asks only whether the point is inside, as Container uses for its
			// own bounds.
			if(effect < 0)
			{
				return this;
			}
			else if(effectLists[effect] != null)
			{
				return this;
			}
			else
			{
				// A widget reacting to press, release or click also claims enter, so pointer entry
				// reaches it even without an enter effect.
				if(effect == SLOT_ENTER)
				{
					if(effectLists[SLOT_PRESS] != null || effectLists[SLOT_RELEASE] != null || effectLists[SLOT_CLICK] != null)
					{
						return this;
					}
				}
			}
		}
		return null;
	}
	
	public Widget() 
	{
	}
	
	public void update(int millisecs)
	{
		// The index advances only when an effect is kept, because removing one shifts the next
		// into the same slot.
		for(int index = 0; index < pending.size();)
		{
			byte status = ((Effect)pending.elementAt(index)).advance(millisecs);
			if(status == 0 || status == Effect.TRANSITION_BOTH)
			{
				pending.removeElementAt(index);
			}
			else if(status == Effect.TRANSITION_OUT)
			{
				// An effect in its out transition stops the rest of the queue from advancing this
				// tick.
				break;
			}
			else
			{
				index++;
			}
		}
		if(shake != 0)
		{
			// Jitter changes each frame, so a shaking widget forces a redraw every update.
			game.dirty = true; //always redraw
		}
	}
	
	public Object read(DataReader reader) throws IOException
	{
		super.read(reader);
		// Fields must be read in this exact stream order.
		baseOpacity = reader.readShortValue();
		originX = reader.readShortValue();
		originY = reader.readShortValue();
		originWidth = reader.readShortValue();
		originHeight = reader.readShortValue();
		baseShake = reader.readByteValue();
		baseAux = reader.readByteValue();
		// Streams below version 80 carry no extra data field, so it defaults to 0.
		if(reader.version >= 80)
		{
			extraData = reader.readShortValue();
		}
		else
		{
			extraData = 0;
		}
		return this;
	}
}
