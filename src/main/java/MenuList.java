import java.util.Vector;

/**
 * One menu page: its items, the cursor on them and the page that back leads to.
 */
public final class MenuList
{
	public Vector items = new Vector();
	public int index;
	public MenuList parent;
	
	public final void add( FrameRenderer item )
	{
		items.addElement( item );
	}
	
	public final FrameRenderer current()
	{
		return (FrameRenderer)items.elementAt( index );
	}
	
	// The cursor wraps around at both ends.
	public final void next()
	{
		// With no items the remainder divides by zero and throws.
		index = ( index + 1 ) % items.size();
	}
	
	public final void prev()
	{
		// Adding the size first keeps the sum non-negative; index 0 of 4 items goes to 3.
		index = ( index + items.size() - 1 ) % items.size();
	}
}
