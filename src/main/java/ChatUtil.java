/**
 * Static chat helpers: formatChatMessage turns a message, sender and type code into display text,
 * isValidChatChar tests a character against four separator characters, sleepQuietly pauses the
 * calling thread, and computeWeightedSum adds up clamped per-index terms. The methods count their
 * calls in the static counters. sleepQuietly can call isValidChatChar, and computeWeightedSum can
 * call sleepQuietly, so punctCount also grows from those paths. integerData is a shared byte array
 * that PacketStream.readShort reads.
 */
final class ChatUtil {
    static int punctCount;
    static int chatCount;
    static int sleepCount;
    /**
     * Read two bytes at a time by PacketStream.readShort, starting at the shared
     * TexturedSprite.integerOffset.
     */
    static byte[] integerData;
    static int weightCount;
    static int extraCount;

    static final String formatChatMessage(String message, int effects, int type, String sender) {
        try {
            chatCount++;
            // Any effects value of -20 or above returns null without formatting, so callers must
            // pass -21 or less to get text.
            if (effects >= -20) {
                return null;
            }

            // ~type != -1 is type != 0, so type 0 skips every branch below and reaches the generic
            // sender: message form at the end. For example, type 1 with sender "Guard" and message
            // "hi" gives "Guard tells you: hi".
            if (~type != -1) {
                if (~type == -2) {
                    // A null or empty sender leaves just the message, here and for types 0, 2, 3,
                    // 4 and 7.
                    if (sender != null && sender.length() != 0) {
                        return new StringBuffer(String.valueOf(sender)).append(" tells you: ")
                                .append(message).toString();
                    }

                    return message;
                }

                if (type == 2) {
                    if (sender != null && ~sender.length() != -1) {
                        return new StringBuffer("You tell ").append(sender).append(": ")
                                .append(message).toString();
                    }

                    return message;
                }

                if (type == 3) {
                    if (sender != null && sender.length() != 0) {
                        return new StringBuffer(String.valueOf(sender)).append(": ").append(message)
                                .toString();
                    }

                    return message;
                }

                // ~type == -5 is type 4, which is formatted the same way as type 3.
                if (~type == -5) {
                    if (sender != null && ~sender.length() != -1) {
                        return new StringBuffer(String.valueOf(sender)).append(": ").append(message)
                                .toString();
                    }

                    return message;
                }

                // ~type == -6 is type 5, which returns the message alone and ignores sender.
                if (~type == -6) {
                    return message;
                }

                // Type 6 ignores message and builds the text from sender alone.
                if (type == 6) {
                    return new StringBuffer(String.valueOf(sender))
                            .append(" wishes to trade with you.").toString();
                }

                // Any type outside 0 to 7, negative ones included, gives an empty string.
                if (type != 7) {
                    return "";
                }

                // For type 7, both outcomes end in the same sender: message form, because a
                // nonzero client.flowFlag falls through to the common tail.
                if (client.flowFlag == 0) {
                    if (sender != null && sender.length() != 0) {
                        return new StringBuffer(String.valueOf(sender)).append(": ").append(message)
                                .toString();
                    }

                    return message;
                }
            }

            if (sender != null && ~sender.length() != -1) {
                return new StringBuffer(String.valueOf(sender)).append(": ").append(message)
                        .toString();
            }

            return message;
        } catch (RuntimeException e) {
            // String arguments appear only as {...} or null in the context text, so message and
            // sender content is kept out of it.
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ha.A(").append(message != null ? "{...}" : "null").append(',')
                            .append(effects).append(',').append(type).append(',')
                            .append(sender != null ? "{...}" : "null").append(')').toString());
        }
    }

    static final void sleepQuietly(int effects, long millis) {
        try {
            sleepCount++;
            try {
                // An interrupt ends the sleep early and is swallowed. Thread.sleep clears the
                // interrupt status when it throws, so the caller cannot see it.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }

            // For effects of -11 or more, the isValidChatChar result is dropped, so its only
            // lasting effect is punctCount++. computeWeightedSum passes 6 and so takes this path.
            if (effects < -11) {
            } else {
                isValidChatChar(true, '\uffb7');
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ha.C(").append(effects).append(',').append(millis).append(')')
                            .toString());
        }
    }

    static final int computeWeightedSum(int scale, int threshold, int baseVal, int mult,
            boolean useIndex, int offset, int count, int bias) {
        int cond = client.flowFlag;
        try {
            weightCount++;
            int sum = 0;

            int idx = 0;
            int checkEnd;
            // With client.flowFlag zero, the bound is checked before the first term, so a count of
            // 0 or less returns 0.
            if (cond != 0) {
                checkEnd = 0;
            } else {
                checkEnd = 1;
            }
            while (true) {
                if (checkEnd != 0) {
                    // ~idx <= ~count is idx >= count. A threshold below 60 adds an 86 ms sleep
                    // before the sum is returned.
                    if (~idx <= ~count) {
                        if (threshold < 60) {
                            sleepQuietly(6, 86L);
                        }
                        return sum;
                    } else {
                        checkEnd = 0;
                        continue;
                    }
                } else {
                    // baseVal - -x is baseVal + x, so term = mult * (baseVal ± idx - offset). idx
                    // is added when useIndex is true and subtracted otherwise.
                    int term = mult
                            * (baseVal - -(useIndex ? idx : -idx) - offset);
                    // clamp to [-100, 100]
                    clamp: {
                        // ~term > 99 is term < -100, so term ends in the range -100 to 100.
                        if (~term > 99) {
                            term = -100;
                            if (cond == 0) {
                                break clamp;
                            }
                        }
                        if (term > 100) {
                            term = 100;
                        }
                    }

                    int adj = term + bias;
                    // ~adj > -11 is adj < 10, so adj is never below 10 before scaling.
                    if (~adj > -11) {
                        adj = 10;
                    }

                    // Integer division truncates each term separately. With scale 50, mult 2,
                    // baseVal 10, offset 0, bias 0, useIndex true and count 2, the terms are 20 *
                    // 50 / 100 = 10 and 22 * 50 / 100 = 11, a sum of 21.
                    sum += adj * scale / 100;
                    idx++;
                    checkEnd = 1;
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ha.B(").append(scale).append(',').append(threshold)
                            .append(',').append(baseVal).append(',').append(mult).append(',')
                            .append(useIndex).append(',').append(offset).append(',').append(count)
                            .append(',').append(bias).append(')').toString());
        }
    }

    static String[] removePrompt = new String[] { "Enter number of items to remove and press enter" };

    static final boolean isValidChatChar(boolean flag, char ch) {
        try {
            // With flag false every character passes, and punctCount is not counted.
            if (!flag) {
                return true;
            }

            punctCount++;
            // Only four characters return true: no-break space U+00A0, space (~ch != -33 is ch !=
            // 32), underscore and hyphen. Letters and digits return false.
            if (ch != '\u00a0' && ~ch != -33 && ch != '_' && ch != '-') {
                return false;
            }

            return true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    new StringBuffer("ha.D(").append(flag).append(',').append(ch).append(')')
                            .toString());
        }
    }
}
