final class TextEncoder {

	static String[] tokens;
	static int byteCalls = 0;
	static int encodeCalls = 0;
	static String[] errors;

	/**
	 * Returns value as 0 to 255, so byte -1 gives 255; a b below 61 also clears tokens.
	 */
	static final int toUnsigned(byte b, byte value) {
		try {
			if (b < 61)
				tokens = null;
			byteCalls++;
			return value & 255;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, (new StringBuilder()).append("wb.B(").append(b).append(',').append(value).append(')').toString());
		}
	}

	// Writes the characters of s from index start up to end into dest at offset as
	// Windows-1252 bytes; characters without a mapping become '?'. Returns the count.
	static final int encodeCp1252(int offset, int end, byte dest[], int k, int start, String s) {
		int controlFlag = client.controlFlag;
		try {
			encodeCalls++;
			int count = end - start;
			boolean checkEnd = controlFlag != 0 ? false : true;
			for (int i = 0;;) {
				if (checkEnd) {
					// With controlFlag at 0, the loop stops once i reaches end - start, so end <= start
					// writes nothing and returns zero or a negative count.
					if (~i <= ~count)
						break;
					checkEnd = false;
				}
				// A range past the end of s or dest throws and is rethrown wrapped with the
				// arguments.
				char c = s.charAt(i + start);
				encode: {
					// Code points 1 to 127 and 160 to 255 match Windows-1252 and copy straight
					// through; 0 and 128 to 159 fall to the cases below.
					if ((c > 0 && ~c > -129) || (~c <= -161 && c <= 255)) {
						dest[offset + i] = (byte) c;
						if (controlFlag == 0)
							break encode;
					}
					// ~c == -n is the same test as c == n - 1, so this matches 8364, the euro
					// sign, written as byte 0x80.
					if (~c == -8365) {
						dest[offset + i] = -128;
						if (controlFlag == 0)
							break encode;
					}
					if (~c == -8219) {
						dest[offset - -i] = -126;
						if (controlFlag == 0)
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
											dest[offset + i] = -120;
											if (controlFlag == 0)
												break encode;
										}
										if (c == 8240) {
											dest[offset - -i] = -119;
											if (controlFlag == 0)
												break encode;
										}
										if (c == 352) {
											dest[offset + i] = -118;
											if (controlFlag == 0)
												break encode;
										}
										if (c != 8249) {
											if (~c == -339) {
												dest[offset + i] = -116;
												if (controlFlag == 0)
													break encode;
											}
											if (~c != -382) {
												if (~c == -8217) {
													dest[offset + i] = -111;
													if (controlFlag == 0)
														break encode;
												}
												if (~c == -8218) {
													dest[offset + i] = -110;
													if (controlFlag == 0)
														break encode;
												}
												if (c != 8220) {
													if (~c != -8222) {
														if (~c != -8227) {
															if (c != 8211) {
																if (~c != -8213) {
																	if (c != 732) {
																		if (c == 8482) {
																			dest[offset + i] = -103;
																			if (controlFlag == 0)
																				break encode;
																		}
																		if (c != 353) {
																			if (~c != -8251) {
																				if (~c == -340) {
																					dest[offset + i] = -100;
																					if (controlFlag == 0)
																						break encode;
																				}
																				if (~c == -383) {
																					dest[offset + i] = -98;
																					if (controlFlag == 0)
																						break encode;
																				}
																				if (c != 376) {
																					// Any character not listed, including 0, becomes '?'
																					// (63).
																					dest[offset - -i] = 63;
																					if (controlFlag == 0)
																						break encode;
																				}
																				dest[offset + i] = -97;
																				if (controlFlag == 0)
																					break encode;
																			}
																			dest[offset + i] = -101;
																			if (controlFlag == 0)
																				break encode;
																		}
																		dest[offset + i] = -102;
																		if (controlFlag == 0)
																			break encode;
																	}
																	dest[offset + i] = -104;
																	if (controlFlag == 0)
																		break encode;
																}
																dest[offset + i] = -105;
																if (controlFlag == 0)
																	break encode;
															}
															dest[offset + i] = -106;
															if (controlFlag == 0)
																break encode;
														}
														dest[offset + i] = -107;
														if (controlFlag == 0)
															break encode;
													}
													dest[offset + i] = -108;
													if (controlFlag == 0)
														break encode;
												}
												dest[offset + i] = -109;
												if (controlFlag == 0)
													break encode;
											}
											dest[offset + i] = -114;
											if (controlFlag == 0)
												break encode;
										}
										dest[offset + i] = -117;
										if (controlFlag == 0)
											break encode;
									}
									dest[offset + i] = -121;
									if (controlFlag == 0)
										break encode;
								}
								dest[offset - -i] = -122;
								if (controlFlag == 0)
									break encode;
							}
							dest[offset + i] = -123;
							if (controlFlag == 0)
								break encode;
						}
						dest[offset + i] = -124;
						if (controlFlag != 0)
							dest[offset + i] = -125;
					} else {
						dest[offset + i] = -125;
					}
				}
				i++;
				checkEnd = true;
			}

			// Any k above -46 also clears the static errors array before returning.
			if (k > -46)
				errors = null;
			return count;
		} catch (RuntimeException e) {
			// Arrays and strings appear only as {...} or null, so their contents never enter the
			// message.
			throw ExceptionWrapper.wrap(e,
					(new StringBuilder()).append("wb.A(").append(offset).append(',').append(end).append(',')
							.append(dest != null ? "{...}" : "null").append(',').append(k).append(',')
							.append(start).append(',').append(s != null ? "{...}" : "null").append(')').toString());
		}
	}

	static int packetByteTotals[] = new int[256];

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
