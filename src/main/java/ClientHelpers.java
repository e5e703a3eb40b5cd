import java.io.DataInputStream;
import java.net.URL;

final class ClientHelpers
{
	/**
	 * One byte per char, so the result is as long as the input. Chars 1-127 and 160-255 pass
	 * through, the listed ones map into 0x80-0x9F, and all others, including 0 and 128-159, become
	 * '?'.
	 */
	final static byte[] toCp1252Bytes(final String in, byte code)
	{
		try {
			final int guardFlag = client.guardFlag;
			encodeCount++;
			byte[] bytes = new byte[ in.length() ];
			int i = 0;
			char c;
			// with the guard flag set, the first char is handled before the length check
			boolean skipCheck = guardFlag != 0;
			// With the guard flag set, an empty string still reaches charAt(0) and throws.
			for( ;skipCheck||i<bytes.length;++i )
			{
				skipCheck = false;
				c = in.charAt(i);
				if (( c > 0 && c < 128 )||( (160 <= c ) && (c <= 255) ))
					bytes[i] = (byte)c;
				
				/* Characters outside Latin-1 that CP1252 places in 0x80-0x9F. */
				else if ( c == 8364 ) // EURO SIGN 
					bytes[i] = (byte)0x80;
				else if ( c == 8218 ) // SINGLE LOW-9 QUOTATION MARK
					bytes[i] = (byte)0x82;
				else if ( c == 402 ) // LATIN SMALL LETTER F WITH HOOK
					bytes[i] = (byte)0x83;
				else if ( c == 8222 ) // DOUBLE LOW-9 QUOTATION MARK
					bytes[i] = (byte)0x84;
				else if ( c == 8230 ) // HORIZONTAL ELLIPSIS
					bytes[i] = (byte)0x85;
				else if ( c == 8224 ) // DAGGER
					bytes[i] = (byte)0x86;
				else if ( c == 8225 ) // DOUBLE DAGGER
					bytes[i] = (byte)0x87;
				else if ( c == 710 ) // MODIFIER LETTER CIRCUMFLEX ACCENT
					bytes[i] = (byte)0x88;
				else if ( c == 8240 ) // PER MILLE SIGN
					bytes[i] = (byte)0x89;
				else if ( c == 352 ) // LATIN CAPITAL LETTER S WITH CARON
					bytes[i] = (byte)0x8A;
				else if ( c == 8249 ) // SINGLE LEFT-POINTING ANGLE QUOTATION MARK
					bytes[i] = (byte)0x8B;
				else if ( c == 338 ) // LATIN CAPITAL LIGATURE OE
					bytes[i] = (byte)0x8C;
				else if ( c == 381 ) // LATIN CAPITAL LETTER Z WITH CARON
					bytes[i] = (byte)0x8E;
				else if ( c == 8216 ) // LEFT SINGLE QUOTATION MARK
					bytes[i] = (byte)0x91;
				else if ( c == 8217 ) // RIGHT SINGLE QUOTATION MARK
					bytes[i] = (byte)0x92;
				else if ( c == 8220 ) // LEFT DOUBLE QUOTATION MARK
					bytes[i] = (byte)0x93;
				else if ( c == 8221 ) // RIGHT DOUBLE QUOTATION MARK
					bytes[i] = (byte)0x94;
				else if ( c == 8226 ) // BULLET
					bytes[i] = (byte)0x95;
				else if ( c == 8211 ) // EN DASH
					bytes[i] = (byte)0x96;
				else if ( c == 8212 ) // EM DASH
					bytes[i] = (byte)0x97;
				else if ( c == 732 ) // SMALL TILDE
					bytes[i] = (byte)0x98;
				else if ( c == 8482 ) // TRADE MARK SIGN
					bytes[i] = (byte)0x99;
				else if ( c == 353 ) // LATIN SMALL LETTER S WITH CARON
					bytes[i] = (byte)0x9A;
				else if ( c == 8250 ) // SINGLE RIGHT-POINTING ANGLE QUOTATION MARK
					bytes[i] = (byte)0x9B;
				else if ( c == 339 ) // LATIN SMALL LIGATURE OE
					bytes[i] = (byte)0x9C;
				else if ( c == 382 ) // LATIN SMALL LETTER Z WITH CARON
					bytes[i] = (byte)0x9E;
				else if ( c == 376 ) // LATIN CAPITAL LETTER Y WITH DIAERESIS
					bytes[i] = (byte)0x9F;
				else // Fallback
					bytes[i] = (byte)0x3F;
				if ( guardFlag != 0 ) // with the guard flag set every char is stored unmapped
					bytes[i] = (byte)c;
			}
			if ( code <= 94 )
				liveType = null;
			return bytes;
		} catch( RuntimeException ex ) {
			throw ExceptionWrapper.wrap( ex, "d.C("
					+ ( in != null ? "{...}" : "null" ) + ',' + code + ')' );
		}
    }

    /**
     * Archive layout: a 2-byte big-endian entry count, then 10 bytes per entry (4-byte name hash,
     * 3-byte unpacked size, 3-byte stored size), then the entry data back to back. Returns the
     * first entry whose hash matches, or null.
     */
    final static byte[] findArchiveEntry( final int padding, byte[] out, final byte[] archive, final String name, final boolean valid )
    {
        try
        {
			final int guardFlag = client.guardFlag;
            if (!valid)
                ClientHelpers.findArchiveEntry(127, null, null, null, true);
            archiveCount++;
            int entryCount = 256 * (0xff & archive[0]) + (0xff & archive[1]);
            String query = name.toUpperCase();
            int hash = 0;
            int charIndex=0;
            // with the guard flag set, each loop runs its first pass before the check
            boolean skipCheck = guardFlag != 0;
            while( skipCheck || charIndex < query.length() ) {
                skipCheck = false;
                // Int overflow wraps silently. For "AB": 65-32 = 33, then 33*61 + 66-32 = 2047.
                hash = hash*61 + query.charAt(charIndex) - 32;
                charIndex++;
            }
            // Data starts right after the table: with 3 entries, at 3*10+2 = 32.
            int dataOffset = entryCount * 10 + 2;
            int entry =0;
            skipCheck = guardFlag != 0;
            while( skipCheck || entry < entryCount ) {
                skipCheck = false;
                final int nameHash = (archive[10 * entry + 5] & 0xff)
						+ ((0xff & archive[entry * 10 + 3]) << 16)
						+  (( archive[entry * 10 + 2] & 255 ) << 24)
						+ ((0xff & archive[entry * 10 + 4]) << 8);
                final int unpackedSize = (0xff & archive[10 * entry + 8]) + 256 * (0xff &  archive[10 * entry + 7]) + 65536 * (0xff & archive[entry * 10 + 6]);
                final int packedSize = (archive[entry * 10 + 10] & 0xff) * 256 + (65536 * (archive[entry*10+9] & 0xff) + (archive[entry*10+11] & 0xff));
                // Only the hash is compared, so names sharing a hash cannot be told apart.
                if (nameHash == hash) {
                    // A new buffer gets padding spare bytes at the end; a supplied one is used as
                    // given and, for the plain copy, must hold at least unpackedSize bytes.
                    if (out == null) {
                        out = new byte[unpackedSize + padding];
                    }
                    // Differing sizes mean the entry is stored compressed; equal sizes mean a
                    // plain copy.
                    if (unpackedSize != packedSize) {
                        BlockDecompressor.decompress(out, unpackedSize, archive, packedSize, dataOffset);
                    } else {
                        int i = 0;
                        boolean copyUnchecked = guardFlag != 0;
                        while ( copyUnchecked || i < unpackedSize ) {
                            copyUnchecked = false;
                            out[i] = archive[dataOffset + i];
                            i++;
                        }
                        if (guardFlag != 0)
                            BlockDecompressor.decompress(out, unpackedSize, archive, packedSize, dataOffset);
                    }
                    return out;  
                }
                dataOffset += packedSize;
                entry++;
            }
            return null;
        }
        catch( RuntimeException ex )
        {
            throw ExceptionWrapper.wrap( ex, "d.A("
                    + padding
                    + ',' + ( out != null ? "{...}" : "null")
                    + ',' + ( archive != null ? "{...}" : "null")
                    + ',' + ( name != null ? "{...}" : "null")
                    + ',' + valid
                    + ')' );
        }
    }
    
    static Config liveType = new Config( "LIVE", 0 );
    static CacheEntry wtrcType = new CacheEntry( "WTRC", 1 );
    
    /**
     * Logs the message, then reports it to the applet's code base; every Exception is swallowed,
     * so reporting never throws one.
     */
    static final void reportError(String location, Throwable ex, byte channel )
    {
	    int guardFlag = client.guardFlag;
	    try{
	        ++errorCount;
	        try
	        {
	            String message = "";
	            if( ex != null )
	                message = ErrorText.describe(0,ex);
	            if( location != null )
	            {
	                if( ex != null )
	                    message += " | ";
	                message += location;
	            }
	            DebugLog.print(118, message);

	            // The message becomes the e= query value, so ':', '@', '&' and '#' are run through
	            // replace with their percent codes.
	            String escaped = TableFactory.replace( message, "%3a", ":", 220 );
	            if( channel != 28 )
	                liveType = null;
				escaped       = TableFactory.replace(escaped      , "%40", "@", 220);
				escaped       = TableFactory.replace(escaped      , "%26", "&", 220);
	            escaped       = TableFactory.replace(escaped      , "%23", "#", 220);

	            // Without an applet the error is only logged.
	            if( AppState.applet == null )
	                return;
					
	            URL url = new URL( AppState.applet.getCodeBase() , "clienterror.ws?c="
						+ ResourceFetcher.spare + "&u="
						+ AudioMixer.lastMixTime + "&v1="
						+ BuildInfo.version1 + "&v2="
						+ BuildInfo.version2 + "&e="
						+ escaped );
	
	            CacheNode node = RsaKeys.providerRef.requestUrl( url, -3 );
	            // wait until the request has finished
	            boolean sleepFirst = guardFlag != 0;
	            // Blocks, polling each millisecond, until the loader sets a nonzero flags value.
	            while( sleepFirst || node.flags == 0 ) {
	                sleepFirst = false;
	                ChatUtil.sleepQuietly(96, 1L);
	            }
	            // Only with flags 1 is cachedValue read as a stream; one byte is consumed before
	            // closing.
	            if( node.flags == 1 )
	            {
	                DataInputStream stream = (DataInputStream) node.cachedValue;
	                try {
	                    stream.read();
	                } finally {
	                    stream.close();
	                }
	            }
	        }
	        catch( Exception ignored )
	        {
	        }
		}catch(RuntimeException e) { throw e; }
    }
    static int   lookupTable[] = null;
    static int encodeCount;
    static int archiveCount;
    static int errorCount;
	static int archiveKey = 230;
}
