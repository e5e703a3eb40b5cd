final class TextEncoder {

	static String[] tokens;
	static int byteCalls = 0;
	static int encodeCalls = 0;
	static String[] errors;

	/**
	 * Returns b1 as 0 to 255, so byte -1 gives 255; a b below 61 also clears tokens.
	 */
	static final int toUnsigned(byte b, byte b1) {
		try {
			if (b < 61)
				tokens = null;
			byteCalls++;
			return b1 & 255;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, (new StringBuilder()).append("wb.B(").append(b).append(',').append(b1).append(')').toString());
		}
	}

	// Writes the characters of s from index l up to j into abyte0 at offset i as
	// Windows-1252 bytes; characters without a mapping become '?'. Returns the count.
	static final int encodeCp1252(int i, int j, byte abyte0[], int k, int l, String s) {
		int flag = client.controlFlag;
		try {
			encodeCalls++;
			int i1 = j - l;
			boolean flag1 = flag != 0 ? false : true;
			for (int j1 = 0;;) {
				if (flag1) {
					// With controlFlag at 0, the loop stops once j1 reaches j - l, so j <= l
					// writes nothing and returns zero or a negative count.
					if (~j1 <= ~i1)
						break;
					flag1 = false;
				}
				// A range past the end of s or abyte0 throws and is rethrown wrapped with the
				// arguments.
				char c = s.charAt(j1 + l);
				encode: {
					// Code points 1 to 127 and 160 to 255 match Windows-1252 and copy straight
					// through; 0 and 128 to 159 fall to the cases below.
					if ((c > 0 && ~c > -129) || (~c <= -161 && c <= 255)) {
						abyte0[i + j1] = (byte) c;
						if (flag == 0)
							break encode;
					}
					// ~c == -n is the same test as c == n - 1, so this matches 8364, the euro
					// sign, written as byte 0x80.
					if (~c == -8365) {
						abyte0[i + j1] = -128;
						if (flag == 0)
							break encode;
					}
					if (~c == -8219) {
						abyte0[i - -j1] = -126;
						if (flag == 0)
							break encode;
					}
					// From here each != test nests the remaining cases, and the write after its
					// closing brace is the match, so 402 gives -125.
					if (~c != -403) {
						if (~c != -8223) {
							if (c != 8230) {
								if (~c != -8225) {
									if (~c != -8226) {
										if (~c == -711) {
											abyte0[i + j1] = -120;
											if (flag == 0)
												break encode;
										}
										if (c == 8240) {
											abyte0[i - -j1] = -119;
											if (flag == 0)
												break encode;
										}
										if (c == 352) {
											abyte0[i + j1] = -118;
											if (flag == 0)
												break encode;
										}
										if (c != 8249) {
											if (~c == -339) {
												abyte0[i + j1] = -116;
												if (flag == 0)
													break encode;
											}
											if (~c != -382) {
												if (~c == -8217) {
													abyte0[i + j1] = -111;
													if (flag == 0)
														break encode;
												}
												if (~c == -8218) {
													abyte0[i + j1] = -110;
													if (flag == 0)
														break encode;
												}
												if (c != 8220) {
													if (~c != -8222) {
														if (~c != -8227) {
															if (c != 8211) {
																if (~c != -8213) {
																	if (c != 732) {
																		if (c == 8482) {
																			abyte0[i + j1] = -103;
																			if (flag == 0)
																				break encode;
																		}
																		if (c != 353) {
																			if (~c != -8251) {
																				if (~c == -340) {
																					abyte0[i + j1] = -100;
																					if (flag == 0)
																						break encode;
																				}
																				if (~c == -383) {
																					abyte0[i + j1] = -98;
																					if (flag == 0)
																						break encode;
																				}
																				if (c != 376) {
																					// Any character not listed, including 0, becomes '?'
																					// (63).
																					abyte0[i - -j1] = 63;
																					if (flag == 0)
																						break encode;
																				}
																				abyte0[i + j1] = -97;
																				if (flag == 0)
																					break encode;
																			}
																			abyte0[i + j1] = -101;
																			if (flag == 0)
																				break encode;
																		}
																		abyte0[i + j1] = -102;
																		if (flag == 0)
																			break encode;
																	}
																	abyte0[i + j1] = -104;
																	if (flag == 0)
																		break encode;
																}
																abyte0[i + j1] = -105;
																if (flag == 0)
																	break encode;
															}
															abyte0[i + j1] = -106;
															if (flag == 0)
																break encode;
														}
														abyte0[i + j1] = -107;
														if (flag == 0)
															break encode;
													}
													abyte0[i + j1] = -108;
													if (flag == 0)
														break encode;
												}
												abyte0[i + j1] = -109;
												if (flag == 0)
													break encode;
											}
											abyte0[i + j1] = -114;
											if (flag == 0)
												break encode;
										}
										abyte0[i + j1] = -117;
										if (flag == 0)
											break encode;
									}
									abyte0[i + j1] = -121;
									if (flag == 0)
										break encode;
								}
								abyte0[i - -j1] = -122;
								if (flag == 0)
									break encode;
							}
							abyte0[i + j1] = -123;
							if (flag == 0)
								break encode;
						}
						abyte0[i + j1] = -124;
						if (flag != 0)
							abyte0[i + j1] = -125;
					} else {
						abyte0[i + j1] = -125;
					}
				}
				j1++;
				flag1 = true;
			}

			// Any k above -46 also clears the static errors array before returning.
			if (k > -46)
				errors = null;
			return i1;
		} catch (RuntimeException runtimeexception) {
			// Arrays and strings appear only as {...} or null, so their contents never enter the
			// message.
			throw ExceptionWrapper.wrap(runtimeexception,
					(new StringBuilder()).append("wb.A(").append(i).append(',').append(j).append(',')
							.append(abyte0 != null ? "{...}" : "null").append(',').append(k).append(',')
							.append(l).append(',').append(s != null ? "{...}" : "null").append(')').toString());
		}
	}

	static int charTable[] = new int[256];

	// The prefix code: bit length and code of each byte value; per length the number of codes, and
	// the byte values ordered by length then value.
	private byte[] lengths;
	private int[] codes = new int[256];
	private int[] counts = new int[33];
	private byte[] values = new byte[256];

	/**
	 * The canonical code of 256 bit lengths (1 to 32; 0 leaves a value without a code): the codes
	 * of one length are consecutive in value order and follow those of the shorter lengths.
	 */
	TextEncoder(byte[] lengths) {
		this.lengths = lengths;
		int next = 0;
		int count = 0;
		for (int length = 1; length <= 32; length++) {
			for (int value = 0; value < 256; value++) {
				if (lengths[value] == length) {
					codes[value] = next++;
					counts[length]++;
					values[count++] = (byte) value;
				}
			}
			next <<= 1;
		}
	}

	/**
	 * Packs length bytes of in from inOffset into out at outPosition; returns the bytes written.
	 */
	final int encode(byte[] in, int length, int inOffset, int outPosition, byte unused, byte[] out) {
		int bit = outPosition << 3;
		for (int i = inOffset; i < inOffset + length; i++) {
			int value = in[i] & 255;
			for (int shift = lengths[value] - 1; shift >= 0; shift--, bit++) {
				if ((bit & 7) == 0) {
					out[bit >> 3] = 0;
				}
				if ((codes[value] >>> shift & 1) != 0) {
					out[bit >> 3] |= 128 >>> (bit & 7);
				}
			}
		}
		return (bit + 7 >> 3) - outPosition;
	}

	/**
	 * Unpacks count bytes from in at inPosition into out; returns the bytes read.
	 */
	final int decode(byte[] in, int inPosition, byte[] out, int count) {
		int bit = inPosition << 3;
		for (int n = 0; n < count; n++) {
			int code = 0;
			int first = 0;
			int index = 0;
			for (int length = 1;; length++) {
				code |= in[bit >> 3] >> 7 - (bit & 7) & 1;
				bit++;
				if (code - first < counts[length]) {
					out[n] = values[index + code - first];
					break;
				}
				index += counts[length];
				first = first + counts[length] << 1;
				code <<= 1;
			}
		}
		return (bit + 7 >> 3) - inPosition;
	}

}
