/*
 * Holds shared static values: a platform reference, a fixed large BigInteger constant, and the
 * single ImageSource2 instance.
 */
import java.math.BigInteger;

final class RsaKeys {
	
	static PlatformBridge providerRef;
	static BigInteger rsaModulus
		= (new BigInteger
		   ("7162900525229798032761816791230527296329313291232324290237849263501208207972894053929065636522363163621000728841182238772712427862772219676577293600221789"));
	static ImageSource2 imageProducer = new ImageSource2();
}
