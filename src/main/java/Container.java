/*
 * Groups widgets into a tree node that forwards activation, game binding, reset, update, painting
 * and hit testing to its children. Children are positioned relative to how far the container has
 * moved from its origin: paint translates the drawing by that offset, and findTarget subtracts it
 * from the probe point. The child array is filled either by read(), which also sets each child's
 * parent, or by addChild(). The forwarding methods expect it to be filled before they are called.
 */
import java.awt.Graphics;
import java.io.IOException;

public class Container extends Widget
{
	Widget[] children;	
	
	public void setActive(boolean active)
	{
		for(int index = 0; index < children.length; index++)
		{
			children[index].setActive(active);
		}	
	}
	
	/**
	 * Only the show slot is passed on to the children. Other slots apply to the container alone.
	 */
	public boolean trigger(boolean forward, byte effect)
	{
		// The container's own result is returned; the children's results are ignored.
		boolean result = super.trigger(forward, effect);
		if(effect == SLOT_SHOW)
		{
			for(int index = 0; index < children.length; index++)
			{
				children[index].trigger(forward, effect);
			}							
		}
		return result;
	}
	
	public void addChild(Widget widget)
	{
		// The array grows by exactly one slot per call, copying all existing children, so the new
		// widget always lands last and is painted on top.
		if(children == null)
		{
			children = new Widget[1];
		}
		else
		{
			Widget[] aux = new Widget[children.length+1];
			System.arraycopy(children, 0, aux, 0, children.length);
			children = aux;
		}
		children[children.length-1] = widget;				
	}
	
	public void setGame(Game parent)
	{
		super.setGame(parent);
		for(int index = 0; index < children.length; index++)
		{
			children[index].setGame(parent);
		}
	}
	
	public EffectHost findTarget(int x, int y, byte effect)
	{
		EffectHost result = null;
		// A fully transparent container hides its whole subtree from hit testing.
		if(opacity == 0)
		{
			
		}
		else if(super.findTarget(x, y, (byte)-1) != null)
		{
			// Converts to child space. Example: originX 100 moved to x 130 and probe x 140 gives
			// childX 110.
			int childX = x - (this.x - originX);
			int childY = y - (this.y - originY);
			// Searched last to first so the child painted on top wins.
			for(int child = children.length-1; child >= 0; child--)
			{
				EffectHost pending = children[child].findTarget(childX, childY, effect);
				if(pending != null)
				{
					result = pending;
					break;
				}
			}					
			if(result == null)
			{
				result = super.findTarget(x, y, effect);
			}
		}			
		return result;
	}
	
	public void paint(Graphics g)
	{
		int xoffset = this.x - this.originX;
		int yoffset = this.y - this.originY;
		// Translation must be undone after the children paint, or every later widget would be
		// drawn shifted.
		game.translate(xoffset, yoffset);
		for(int index = 0; index < children.length; index++)
		{
			children[index].paint(g);
		}
		game.translate(-xoffset, -yoffset);
	}
	
	public Object read(DataReader reader) throws IOException
	{
		super.read(reader);
		short count = reader.readShortValue();
		children = new Widget[count];
		for(short index = 0; index < count; index++)
		{
			children[index] = (Widget)reader.readObject();
			// Setting parent here is what links read-built trees back to their container; addChild
			// does not set it.
			children[index].parent = this;
		}
		return this;
	}
	
	public void reset()
	{
		super.reset();
		for(int index = 0; index < children.length; index++)
		{
			children[index].reset();
		}		
	}
	
	public void update(int millisecs)
	{
		super.update(millisecs);
		for(int index = 0; index < children.length; index++)
		{
			children[index].update(millisecs);
		}
	}
}
