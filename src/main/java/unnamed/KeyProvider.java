package unnamed;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Gives the machine key that KeyVerifier turns into the registration checksum: the hardware
 * address of a network interface written as six hex pairs with '-' between them, for example
 * "00-1B-63-84-45-E6".
 */
public final class KeyProvider
{
	/**
	 * Uses the non-loopback interface with the lowest index that has a six-byte hardware address
	 * that is not all zeros, so the key stays the same from one start to the next. Without one it
	 * throws, as no machine key can be had.
	 */
	public static String getKey() throws Exception
	{
		byte[] best = null;
		int bestIndex = Integer.MAX_VALUE;
		try
		{
			Enumeration e = NetworkInterface.getNetworkInterfaces();
			while (e != null && e.hasMoreElements())
			{
				NetworkInterface ni = (NetworkInterface) e.nextElement();
				// A failing interface is skipped, so the others are still tried.
				try
				{
					if (ni.isLoopback())
						continue;
					byte[] mac = ni.getHardwareAddress();
					// Only a strictly lower index replaces the address kept.
					if (mac != null && mac.length == 6 && !Arrays.equals(mac, new byte[6]) && ni.getIndex() < bestIndex)
					{
						best = mac;
						bestIndex = ni.getIndex();
					}
				}
				catch (Exception x)
				{
				}
			}
		}
		catch (Exception x)
		{
		}
		// Also reached when listing the interfaces failed.
		if (best == null)
			throw new Exception("No hardware address for the machine key");
		StringBuffer key = new StringBuffer();
		for (int i = 0; i < best.length; i++)
		{
			if (i > 0)
				key.append('-');
			// & 0xff gives 0 to 255, so every byte is exactly two upper-case hex digits, e.g. 27
			// gives "1B".
			key.append(String.format("%02X", best[i] & 0xff));
		}
		return key.toString();
	}
}
