/*
 * Checks a key string against a checksum that is built when the class loads. The static block
 * reads a key from KeyProvider and turns it into a weighted byte sum. verifyKey raises a base-36
 * number to a fixed exponent modulo a fixed modulus and compares the result with that sum.
 */
package unnamed;

import java.math.BigInteger;

public final class KeyVerifier
{
    /** public exponent */
    public static String exponentText = "1ekh";
    /** modulus */
    public static String modulusText = "su853f014uvdu81cu5a7v9zj4d81zwuqgwrgtgqsl03pzcpw1sq86fmv6aid1hxftjirkm9s79cb5amsjxe4appcuynkvxv414v";
    /** checksum */
    public static int checksum = 0;
    
    static
    {
        // If fetching the key fails in any way, the stack trace is printed and the process exits
        // with status 0.
        if (checksum==0)
        {
            String key = null;
            
            try
            {
                key = KeyProvider.getKey();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
                System.exit(0);
            }
            
            checksum = computeChecksum(key);
        }
    }
    
    private static int computeChecksum(String key)
    {
        byte[] keyBytes = new byte[6];
        String s;
        checksum = 0;
        byte b;
        
        // Reads two hex digits every three characters, so one separator sits between pairs, and
        // weights each value by its 1-based position. For example, "0A-1B" gives 10*1 + 27*2 = 64.
        // keyBytes has room for six pairs.
        for(int i=0; i<key.length();i+=3)
        {
            s = key.substring(i, i+2);
            b = java.lang.Integer.valueOf(s, 16) .byteValue();
            keyBytes[i/3] = b;
            checksum = checksum + (java.lang.Integer.valueOf(s, 16) .intValue() * ((i/3)+1));
        }
        
        return checksum;
    }
    
    public static boolean verifyKey(String s)
    {
        boolean keyOk = true;
        
        try
        {
            BigInteger e = new BigInteger(exponentText, 36);
            BigInteger n = new BigInteger(modulusText, 36);
            BigInteger M = new BigInteger(s, 36);
            
            // encrypt M with the public key
            BigInteger enc = M.modPow(e, n);
            // Only the low 32 bits of the result are compared. A null or non-base-36 s lands in
            // the catch and yields false.
            if(enc.intValue() != checksum)
            {
                keyOk = false;
            }
        }
        catch (Exception e)
        {
            keyOk = false;
        }
        
        return keyOk;
    }
    
    public static int getChecksum()
    {
        return checksum;
    }
}
