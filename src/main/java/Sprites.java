/*
 * Loads packed images, glyph tables, strings and glyph-sequence frames from the single resource
 * "r", and draws text and frames by clipping glyph strips out of atlas images. load must run
 * before any drawing or measuring, because every method here reads the static arrays it fills, and
 * unload releases them. A glyph's width is the gap between consecutive glyph offsets, so each
 * offset table needs one more entry than the glyphs it describes.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Sprites
{
	public static String[][] strings; // token strings
	public static int[][][] frames; // animation frames
	
	private static char[][] glyphChars;// glyph to character mapping
	private static int[][] glyphOffsets; // glyph offsets to images
	
	public static Image[] images; // image data
	public static int[] imageHeights;	// image height
	private static int[] imageIndices;	// index of image set
	private static int[] spacing; // spacing between characters
	
	// load chunk contents
	public static final void load(MIDlet midlet, String token, boolean keepImages )
	{
		int imageCount = 0;
	
		DataInputStream dis = null;
		
		try
		{
			dis = new DataInputStream( midlet.getClass().getResourceAsStream( "r" ) );
			
			images = new Image[ imageCount = dis.readInt() ];
			
			for( int i = 0 ; i < imageCount ; i++ )
			{
				final byte[] data = new byte[ dis.readInt() ];
				for( int j = 0 ; j < data.length ; j++ )
					data[ j ] = dis.readByte();
				final Image image = Image.createImage( data , 0 , data.length );
				// Images are always decoded to keep the stream position, but only stored when
				// keepImages is true.
				if( keepImages )
					images[ i ] = image;
			}
			
			// With a null token only images are read; the glyph tables and arrays keep whatever an
			// earlier load left.
			if( token == null ) return;
				
			imageHeights = new int[ imageCount ];
			glyphChars = new char[ imageCount ][];
			glyphOffsets = new int[ imageCount ][];
			
			for( int i = 0 ; i < imageCount ; i++ )
			{
				imageHeights[ i ] = dis.readInt();
				
				glyphOffsets[ i ] = new int[ dis.readInt() ];
				for( int j = 0 ; j < glyphOffsets[ i ].length ; j++ )
					glyphOffsets[ i ][ j ] = dis.readInt();
				
				glyphChars[ i ] = new char[ dis.readInt() ];
				// Characters are stored XORed with their index in the table and restored here.
				for( int j = 0 ; j < glyphChars[ i ].length ; j++ )
					glyphChars[ i ][ j ] = (char)( dis.readChar() ^ j );

			}
			
			int totalArrays = dis.readInt();
			
			for( int i = 0 ; i < totalArrays ; i++ )
			{
				String name = dis.readUTF();
				
				int arraySize, arrayType;
				
				// Each named block reallocates strings, imageIndices, spacing and frames, so only
				// the block at which the loop stops survives: the one named token, or the last
				// block if no name matches.
				strings = new String[ arraySize = dis.readInt() ][];
				
				imageIndices = new int[ arraySize ];
				spacing = new int[ arraySize ];
				frames = new int[ arraySize ][][];
				
				for( int j = 0 ; j < arraySize ; j++ )
				{
					arrayType = dis.readInt();
					
					switch( arrayType )
					{
						case 0:
						case 1:
							strings[ j ] = new String[ dis.readInt() ];
							for( int k = 0 ; k < strings[ j ].length ; k++ )
							{
								strings[ j ][ k ] = new String( decode( dis.readUTF() ) );
							}
						break;
						
						default:
							// Types 2 and up describe frames; the type minus 2 selects the image
							// and glyph tables that those frames draw from.
							imageIndices[ j ] = arrayType - 2;
							spacing[ j ] = dis.readInt();
							frames[ j ] = new int[ dis.readInt() ][];
							for( int k = 0 ; k < frames[ j ].length ; k++ )
							{
								frames[ j ][ k ] = new int[ dis.readInt() ];
								for( int l = 0 ; l < frames[ j ][ k ].length ; l++ )
								{
									frames[ j ][ k ][ l ] = dis.readInt();
								}
							}
					}
				}
				
				if ( name.equals( token ) ) break;		
			}
		}
		catch( Exception e )
		{
		}
		finally
		{
			try
			{
				dis.close();
			}
			catch( Exception e )
			{
			}
		}
		
		System.gc();
	}
	
	public static final void unload( boolean clearAll )
	{
		images = null;
		if( clearAll )
		{
			strings = null;
			frames = null;
			glyphChars = null;
			glyphOffsets = null;
			imageHeights = null;
			imageIndices = null;
		}
		
		System.gc();
	}
	
	private static char[] decode( String s )
	{
		char[] temp = new char[ s.length() ];
		for( char c = 0 ; c < s.length() ; c++)
			temp[ c ] = (char)( s.charAt( c ) ^ c );
		return temp;
	}
	
	public static final void drawFrame( int index, int frame, int x, int y, Graphics g )
	{
		try
		{
			int pos, val;
		
			int[] data = frames[ index ][ frame ];
			
			int iIndex = imageIndices[ index ];
			
			int imageWidth = images[ iIndex ].getWidth();
			
			for( int i = 0 ; i < data.length ; i++ )
			{
				// pos is a linear pixel offset into an atlas of strips imageHeights tall, laid out
				// in rows imageWidth wide; with width 100 and pos 250 the glyph sits in row 2 at
				// column 50, and its width is the next offset minus pos.
				pos = glyphOffsets[ iIndex ][ data[ i ] ];
				val = glyphOffsets[ iIndex ][ data[ i ] + 1 ] - pos;
				
				int row = ( pos / imageWidth );
				int column = pos - ( row * imageWidth );
			
				// Each glyph is placed i pixels left of the running x, so neighbouring glyphs
				// overlap by one pixel beyond the spacing.
				g.setClip( x - i , y , val , imageHeights[ iIndex ] );
				g.drawImage( images[ iIndex ] , x - i - column , y - row * imageHeights[ iIndex ] , Graphics.LEFT | Graphics.TOP );
			
				x += val + spacing[ index ];
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static final void drawText( String text , int x , int y , int font , int spacing , Graphics g )
	{

		int glyph , pos , val;
		
		int imageWidth = images[ font ].getWidth();
			
		for( int i = 0 ; i < text.length() ; i++ )
		{
			glyph = 0;
			
			char c = text.charAt( i );
			// An unmatched character stops the search at the length of glyphChars, so that
			// position and the next one are used as offsets.
			while( ( glyph < glyphChars[ font ].length ) && ( glyphChars[ font ][ glyph ] != c ) )
			{
				glyph++;
			}
			
			pos = glyphOffsets[ font ][ glyph ];
			val = glyphOffsets[ font ][ glyph + 1 ] - pos;
			
			int row = ( pos / imageWidth );
			int column = pos - ( row * imageWidth );
			
			g.setClip( x - i , y , val , imageHeights[ font ] );
			
			g.drawImage( images[ font ] , x - column - i , y - row * imageHeights[ font ] , Graphics.LEFT | Graphics.TOP );
			
			x += val + spacing;
		}
	}
	
	public static final int textWidth( String text , int font , int spacing )
	{
		int width = 0;
			
		// Lowering spacing by one matches drawText's one-pixel leftward shift per glyph; for
		// glyphs 5 and 7 wide with spacing 2 the sum is 6 + 8 = 14, and removing the trailing gap
		// gives 13, where drawText's last glyph ends.
		spacing--;
		int glyph = 0;
		
		for( int i = 0 ; i < text.length() ; i++ )
		{
			glyph = 0;
			
			char c = text.charAt( i );
			while( ( glyph < glyphChars[ font ].length ) && ( glyphChars[ font ][ glyph ] != c ) )
			{
				glyph++;
			}
			
			width += glyphOffsets[ font ][ glyph + 1 ] - glyphOffsets[ font ][ glyph ] + spacing;
		}
		
		return width - spacing;
	}
	
	public static final int frameWidth( int index, int frame )
	{
		int width = 0;
		
		int iIndex = imageIndices[ index ];
		
		int[] data = frames[ index ][ frame ];
		
		for( int i = 0 ; i < data.length ; i++ )
		{
			int pos = glyphOffsets[ iIndex ][ data[ i ] ];
			int val = glyphOffsets[ iIndex ][ data[ i ] + 1 ] - pos;
			
			// Uses the same one-pixel overlap as drawFrame and subtracts the trailing spacing once
			// at the end.
			width += val + spacing[ index ] - 1;
		}
		
		return width - spacing[ index ] + 1;
	}
}
