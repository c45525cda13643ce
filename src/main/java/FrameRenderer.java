import javax.microedition.lcdui.Graphics;

/**
Iterates through a set of frames (each frame is composed of multiple sprites) 
*/
public final class FrameRenderer
{
	public int index , frameCount;

	/**
	 * Caches the number of frames so Sprites must already be loaded for this index.
	 */
	public FrameRenderer( int index )
	{
		this.index = index;
	
		frameCount = Sprites.frames[ this.index ].length;	
	}
	
	public final void render( Graphics g , int height , boolean centre )
	{
		int x = 0;
		
		for( int i = 0 ; i < frameCount ; i++ )
		{
			int w = Sprites.frameWidth( index , i );
			
			// Non centred frames are shifted right by about 11.5 percent of the screen width, half
			// of the added 23 percent.
			if( centre )
				x = ( GameMain.screenWidth - w ) / 2;
			else
				x = ( GameMain.screenWidth + GameMain.screenWidth * 23/100 - w ) / 2;
			
			Sprites.drawFrame( index , i , x , i * height , g );
		}
	}
}
