/*
 * Checks the saved record across starts. A prepared table loads into the high-score fields, and a
 * score reset, the sound switches and a difficulty choice each reach the record. saveGame replaces
 * only its own record, and a store that will not open still lets the game start and exit.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

public final class RecordTest
{
	/**
	 * Ten bytes, shorter than the save record, so its length marks it as not the save.
	 */
	private static final byte[] OTHER = { 'Z' , 'Z' , 'Z' , 'Z' , 'Z' , 'Z' , 'Z' , 'Z' , 'Z' , 'Z' };
	
	@After
	public final void stop() throws Exception
	{
		Phone.stop();
	}
	
	/**
	 * A saved table: names B to P, score digits 0 to 9 in turn, music and sfx on.
	 */
	private static byte[] table()
	{
		final byte[] data = new byte[ CodenameMIDlet.RMS_DATA_LENGTH ];
		for( int i = 0 ; i < 15 ; i++ )
			data[ i ] = (byte)( 'B' + i );
		for( int i = 0 ; i < 30 ; i++ )
			data[ 15 + i ] = (byte)( i % 10 );
		data[ 45 ] = data[ 46 ] = 1;
		return data;
	}
	
	/**
	 * Leaves only these records in the store.
	 */
	private static void store( byte[][] records ) throws Exception
	{
		// A start and stop makes sure the emulator exists and the MIDlet is closed before its
		// store is deleted and rebuilt.
		Phone.start();
		Phone.stop();
		RecordStore.deleteRecordStore( "codename" );
		final RecordStore store = RecordStore.openRecordStore( "codename" , true );
		for( int i = 0 ; i < records.length ; i++ )
			store.addRecord( records[ i ] , 0 , records[ i ].length );
		store.closeRecordStore();
	}
	
	private static byte[][] stored() throws Exception
	{
		final RecordStore store = RecordStore.openRecordStore( "codename" , false );
		final byte[][] records = new byte[ store.getNumRecords() ][];
		// Without a comparator the enumeration's order is not fixed, so callers tell records apart
		// by length.
		final RecordEnumeration e = store.enumerateRecords( null , null , false );
		for( int i = 0 ; i < records.length ; i++ )
			records[ i ] = e.nextRecord();
		store.closeRecordStore();
		return records;
	}
	
	private static byte[] saved() throws Exception
	{
		final byte[][] records = stored();
		int i = 0;
		while( records[ i ].length != CodenameMIDlet.RMS_DATA_LENGTH )
			i++;
		return records[ i ];
	}
	
	@Test
	public final void statsShowTheLoadedTable() throws Exception
	{
		// OTHER comes first, so the load has to pass over a record of the wrong length.
		store( new byte[][] { OTHER , table() } );
		Phone.start();
		
		Phone.press( new int[] { Phone.SELECT , Phone.DOWN , Phone.DOWN , Phone.DOWN , Phone.SELECT } );
		assertSame( Phone.menu.statsMenu , MenuScreen.currentMenu );
		// Name [i/5][i%5] is byte i and score [i/5][i%5] is byte 15 + i. So name [2][4] is byte
		// 14, 'B' + 14 = 'P'; score [1][2] is i = 7, digit 7; score [5][4] is i = 29, digit 29 %
		// 10 = 9.
		assertEquals( 'B' , GameMain.nameChars[ 0 ][ 0 ] );
		assertEquals( 'P' , GameMain.nameChars[ 2 ][ 4 ] );
		assertEquals( 7 , GameMain.scoreValues[ 1 ][ 2 ] );
		assertEquals( 9 , GameMain.scoreValues[ 5 ][ 4 ] );
	}
	
	@Test
	public final void resetClearsTheTableForGood() throws Exception
	{
		store( new byte[][] { table() } );
		Phone.start();
		
		// The main menu's second item opens the options page, whose third item asks to reset the
		// scores; select confirms and returns there.
		Phone.press( new int[] { Phone.SELECT , Phone.DOWN , Phone.SELECT , Phone.DOWN , Phone.DOWN , Phone.SELECT } );
		assertSame( Phone.menu.scoreMenu , MenuScreen.currentMenu );
		Phone.press( Phone.SELECT );
		assertSame( Phone.menu.modeMenu , MenuScreen.currentMenu );
		
		// Only the first 45 bytes, names and scores, are compared: all 'A' names and zero digits.
		final byte[] cleared = new byte[ 45 ];
		for( int i = 0 ; i < 15 ; i++ )
			cleared[ i ] = 'A';
		final byte[] saved = new byte[ 45 ];
		System.arraycopy( saved() , 0 , saved , 0 , 45 );
		assertArrayEquals( cleared , saved );
		
		Phone.stop();
		Phone.start();
		assertEquals( 'A' , GameMain.nameChars[ 1 ][ 3 ] );
		assertEquals( 0 , GameMain.scoreValues[ 5 ][ 4 ] );
	}
	
	@Test
	public final void soundSettingsSurviveARestart() throws Exception
	{
		store( new byte[][] { table() } );
		Phone.start();
		assertEquals( 9 , MenuScreen.itemMusic.index );
		assertEquals( 11 , MenuScreen.itemSfx.index );
		
		// Select on the options page's first two items turns music and then sfx off; stopping
		// saves both flags.
		Phone.press( new int[] { Phone.SELECT , Phone.DOWN , Phone.SELECT , Phone.SELECT , Phone.DOWN , Phone.SELECT } );
		Phone.stop();
		assertEquals( 0 , saved()[ 45 ] );
		assertEquals( 0 , saved()[ 46 ] );
		
		// A new start on a phone begins with the fields' first values.
		GameMain.musicOn = GameMain.sfxOn = true;
		Phone.start();
		assertFalse( GameMain.musicOn );
		assertFalse( GameMain.sfxOn );
		assertEquals( 10 , MenuScreen.itemMusic.index );
		assertEquals( 12 , MenuScreen.itemSfx.index );
	}
	
	@Test
	public final void choosingAModeSavesTheRecord() throws Exception
	{
		store( new byte[][] { table() } );
		Phone.start();
		
		Phone.press( new int[] { Phone.SELECT , Phone.SELECT , Phone.DOWN , Phone.SELECT } );
		// The save happens on the loop tick that clears settingsChanged, so wait for that before
		// reading byte 47.
		for( int i = 0 ; i < 100 && GameMain.settingsChanged ; i++ )
			Thread.sleep( 10 );
		assertFalse( GameMain.settingsChanged );
		assertEquals( 1 , saved()[ 47 ] );
	}
	
	@Test
	public final void saveGameOverwritesTheSaveRecordAndLeavesOthers() throws Exception
	{
		store( new byte[][] { OTHER } );
		
		// The second save replaces the first, so the store ends with OTHER and one save record.
		CodenameMIDlet.saveGame( new byte[ CodenameMIDlet.RMS_DATA_LENGTH ] );
		CodenameMIDlet.saveGame( table() );
		
		final byte[][] records = stored();
		assertEquals( 2 , records.length );
		assertArrayEquals( OTHER , records[ records[ 0 ].length == OTHER.length ? 0 : 1 ] );
		assertArrayEquals( table() , saved() );
	}
	
	@Test
	public final void theGameStartsAndExitsWhenTheStoreWillNotOpen() throws Exception
	{
		Phone.start();
		Phone.stop();
		final Common emulator = (Common)MIDletBridge.getMicroEmulator();
		final RecordStoreManager manager = emulator.getRecordStoreManager();
		// Every openRecordStore now throws RecordStoreFullException; other calls go to the real
		// manager.
		emulator.setRecordStoreManager( (RecordStoreManager)Proxy.newProxyInstance( RecordStoreManager.class.getClassLoader() , new Class[] { RecordStoreManager.class } , new InvocationHandler()
		{
			public Object invoke( Object proxy , Method method , Object[] args ) throws Throwable
			{
				if( method.getName().equals( "openRecordStore" ) )
					throw new RecordStoreFullException();
				return method.invoke( manager , args );
			}
		} ) );
		try
		{
			// A new start on a phone has no store yet.
			CodenameMIDlet.recordStore = null;
			Phone.start();
			assertSame( Phone.menu.aboutMenu , MenuScreen.currentMenu );
			
			// Select shows the main menu, UP wraps to the exit item, and two selects open and
			// confirm it; the MIDlet still closes though its save cannot open the store.
			Phone.press( new int[] { Phone.SELECT , Phone.UP , Phone.SELECT , Phone.SELECT } );
			Phone.waitFor( false );
			assertFalse( Phone.running() );
		}
		finally
		{
			// The real manager goes back for the tests that follow on the same emulator.
			emulator.setRecordStoreManager( manager );
		}
	}
}
