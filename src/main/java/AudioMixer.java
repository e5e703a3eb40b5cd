/*
 * Keeps an audio output buffer filled ahead of playback and runs a priority walk over a tree of
 * sources. run is the driver. It first skips through any time missed without mixing, then mixes
 * 256-sample blocks with drainAndMix until the buffer position reaches a target, and every 2
 * seconds retunes that target from the largest drop it saw in the position. Once every
 * Config.sampleRate >> 4 samples, drainAndMix walks the source tree from outputSink through eight
 * FIFO slot lists filled by enqueueNode, then lets outputSink fill the block. close detaches the
 * mixer from the shared AudioGlobals.mixerTask and marks it closed, after which run does nothing;
 * the hooks getBufferSize, applyBufferSize, reset, onTick and attach only count calls or return a
 * field here.
 */
import java.awt.Component;

class AudioMixer {

    static int tickCount = 0;
    /**
     * Fill distance beyond latency that run aims for. It is set from the smaller of the last two
     * window drops, pulled down when the buffer cannot hold it, and set to 39 when close gets a
     * guard below 12.
     */
    private int targetOffset;
    /**
     * Reset to 0 at the start of each 2-second window in run.
     */
    private int largestDrop = 0;
    static int recordCount = 0;
    static int readByteCount = 0;
    int bufferSize;
    /**
     * Buffer position seen at the end of the previous run, used to measure the drop since then.
     */
    private int lastPosition = 0;
    static int updateCount = 0;
    /**
     * Countdown in samples to the next source walk; drainAndMix and advance both subtract from it
     * and clamp it at 0.
     */
    private int samplesUntilNext = 0;
    /**
     * Clock time at which run next closes its 2-second window; starting at 0 makes the first run
     * close one at once.
     */
    private long nextCheckTime = 0L;
    /**
     * Heads of eight singly linked FIFO lists chained through ImageSource.next, one per slot;
     * tails holds each list's last node so enqueueNode appends without walking the list.
     */
    private ImageSource[] activeHeads;
    private ImageSource[] tails;
    private ImageSource outputSink;
    /**
     * Cap on the summed length() of the nodes run in one drainAndMix walk.
     */
    private int maxLengthPerPass = 32;
    static int enqueueCount = 0;
    /**
     * Set after the buffer is refilled from empty; the next window check then only clears it and
     * leaves targetOffset alone.
     */
    private boolean needsRefill = true;
    /**
     * Clock time that run has accounted for; run moves it forward in steps and drainAndMix sets it
     * to now.
     */
    private long lastTickTime;
    private boolean closed = false;
    int latency;
    /**
     * Nonzero while output is paused; run returns early until the clock passes it, then restarts
     * the buffer.
     */
    private long pauseUntil = 0L;
    static int writeCount = 0;
    private int prevLargestDrop = 0;
    static int flushCount = 0;
    /**
     * Block that drainAndMix clears and fills; null means closed or not set up, and run then stops
     * after the catch-up step.
     */
    int[] mixBuffer;
    static String[] prompts = new String[]{
        "Enter number of items to remove and press enter"
    };
    static int setSinkCount = 0;
    static int readCount = 0;
    static long lastMixTime;
    static byte[][] chunkCache = new byte[1000][];
    static int sinkCount = 0;
    static int charCheckCount = 0;
    static char[] markers = new char[]{'[', ']', '#'};
    static int resetCount = 0;
    static int attachCount = 0;

    static final boolean isAlphanumeric(char c, int i) {
        try {
            charCheckCount++;
            if(i != 65) return true;
            // Since ~c is -c - 1, ~c <= -49 and ~c >= -58 mean 48 <= c <= 57, the ASCII digits;
            // the other two tests cover 'A'..'Z' and 'a'..'z', so '5' and 'q' pass and '_' fails.
            // With i other than 65 every char passes.
            if((~c <= -49 && ~c >= -58) || (c >= 'A' && ~c >= -91) || (c >= 'a' && ~c >= -123)) return true;
            return false;
        } catch(RuntimeException runtimeexception) {
            // Runtime failures are rethrown wrapped with a tag naming the method and its
            // arguments; the same pattern recurs through these classes.
            throw ExceptionWrapper
                    .wrap(runtimeexception, new StringBuffer().append("u.J(")
                            .append(c).append(',').append(i).append(')')
                            .toString());
        }
    }

    private final void drainAndMix(int[] buf, int count) {
        int sampleCount = count;
        // When CacheEntry.stereo is set each sample takes two ints, so twice count is cleared.
        if(CacheEntry.stereo) sampleCount = count << 1;
        ArrayUtil.clearInts(buf, 0, sampleCount);
        samplesUntilNext -= count;
        if(outputSink != null && samplesUntilNext <= 0) {
            // Reloads the countdown with Config.sampleRate >> 4 samples; at 22050 that is 1378.
            samplesUntilNext += Config.sampleRate >> 4;
            NodeUtil.unlink(outputSink, (byte) 86);
            // The walk starts with outputSink as the only queued node, at its own getMaxLevel as
            // priority.
            enqueueNode((byte) -119, outputSink, outputSink.getMaxLevel());

            int totalLength = 0;
            // Bit n set means slot n may still hold nodes; all eight start set.
            int levelMask = 255;
            int maxLevel = 7;
            mixLoop:
            while(levelMask != 0) {
                int levelShift;
                int adjustedLevel;
                // maxLevel counts down from 7. From 7 to 0 it picks slot maxLevel with depth limit
                // 0; below 0, levelShift is maxLevel & 3 and the limit -(maxLevel >> 2) grows by
                // one every four steps, e.g. maxLevel -5 gives slot 3 with limit 2, so held-back
                // nodes are retried with a looser limit.
                if(maxLevel < 0) {
                    levelShift = maxLevel & 3;
                    adjustedLevel = -(maxLevel >> 2);
                } else {
                    levelShift = maxLevel;
                    adjustedLevel = 0;
                }

                // 286331153 is 0x11111111, so mask keeps every fourth bit from levelShift up; the
                // inner loop visits slot levelShift and then levelShift + 4, raising adjustedLevel
                // by one per step.
                int mask = levelMask >>> levelShift & 286331153;
                while(mask != 0) {
                    if((mask & 1) != 0) {
                        // The slot's bit is cleared before its list is walked; a held-back node
                        // sets it again so the outer loop revisits the slot.
                        levelMask &= ~(1 << levelShift);

                        ImageSource prevNode = null;
                        ImageSource currentNode = activeHeads[levelShift];
                        while(currentNode != null) {
                            BaseRecord baseRecord = currentNode.parentBuffer;
                            // A node runs if it has no parentBuffer or that parent's depth is
                            // within adjustedLevel; running adds its length to the parent's depth,
                            // which can hold back later nodes sharing that parent.
                            if(baseRecord == null || baseRecord.depth <= adjustedLevel) {
                                currentNode.running = true;

                                int nodeLength = currentNode.length();
                                totalLength += nodeLength;
                                if(baseRecord != null) baseRecord.depth += nodeLength;

                                // Stop the whole walk once maxLengthPerPass worth of length has
                                // run in this pass.
                                if(totalLength >= maxLengthPerPass) break mixLoop;

                                ImageSource child = currentNode.firstChild();
                                if(child != null) {
                                    int basePriority = currentNode.priority;
                                    while(child != null) {
                                        // Children get priority scaled from the parent's:
                                        // priority 128 and maxLevel 200 give 128 * 200 >> 8 = 100,
                                        // slot 3.
                                        enqueueNode((byte) 44, child, basePriority * child.getMaxLevel() >> 8);
                                        child = currentNode.nextChild();
                                    }
                                }

                                // The node that ran is unlinked, keeping the slot's head and tail
                                // consistent for later appends.
                                ImageSource nextNode = currentNode.next;
                                currentNode.next = null;
                                if(prevNode == null) activeHeads[levelShift] = nextNode;
                                else prevNode.next = nextNode;

                                // Removing the last node makes prevNode the new tail, or null when
                                // the slot is now empty.
                                if(nextNode == null) tails[levelShift] = prevNode;

                                currentNode = nextNode;
                            } else {
                                levelMask |= 1 << levelShift;
                                prevNode = currentNode;
                                currentNode = currentNode.next;
                            }
                        }
                    }
                    mask >>>= 4;
                    adjustedLevel++;
                    levelShift += 4;
                }
                maxLevel--;
            }

            // Whatever is still queued, including nodes left by the break, is dropped and every
            // next link is cleared so the next walk starts with empty slots.
            for(int idx = 0; idx < 8; idx++) {
                ImageSource current = activeHeads[idx];
                tails[idx] = null;
                activeHeads[idx] = null;
                while(current != null) {
                    ImageSource nextSource = current.next;
                    current.next = null;
                    current = nextSource;
                }
            }
        }

        // A count larger than the remaining countdown leaves it negative, so it is clamped here.
        if(samplesUntilNext < 0) samplesUntilNext = 0;
        // outputSink writes into buf after the walk; with no sink buf stays cleared.
        if(outputSink != null) outputSink.fill(buf, 0, count);
        lastTickTime = Clock.millis(-97);
    }

    /**
     * Appends node to the FIFO list of slot priority >> 5 and records it in node.priority.
     * Priority must be 0..255 to hit one of the eight slots.
     */
    private final void enqueueNode(byte b, ImageSource node, int priority) {
        try {
            enqueueCount++;
            // Java uses only the low five bits of an int shift count, and 1166558053 & 31 is 5.
            int slot = priority >> 1166558053;
            // Throws ArithmeticException, wrapped below, when (b + 47) / 57 is 0, that is for b
            // from -103 to 9; the callers here pass -119 and 44.
            int guard = 116 % ((b - -47) / 57);

            ImageSource tail = tails[slot];
            if(tail != null) {
                tail.next = node;
                if(client.guardFlag != 0) activeHeads[slot] = node;
            } else {
                activeHeads[slot] = node;
            }

            tails[slot] = node;
            node.priority = priority;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.G(").append(b).append(',').append(node != null ? "{...}" : "null").append(',').append(priority).append(')').toString());
        }
    }

    /**
     * Synchronized like run, so the sink is swapped only between runs. The guard throws
     * ArithmeticException when (-5 - i) / 42 is 0, i.e. for i from -46 to 36.
     */
    final synchronized void setOutputSource(ImageSource source, int i) {
        try {
            setSinkCount++;
            int guard = -5 % ((-5 - i) / 42);
            outputSink = source;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.K(").append(source != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    /**
     * run takes this as the current buffer position on each call; here it returns the bufferSize
     * field.
     */
    int getBufferSize() throws Exception {
        try {
            readCount++;
            return bufferSize;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.D(").append(')').toString());
        }
    }

    /**
     * Clears this mixer from the two mixers slots of the shared AudioGlobals.mixerTask; only when
     * both are then empty is that task stopped and awaited before the global is cleared. It ends
     * with reset, dropping mixBuffer and setting closed, so later run calls return at once.
     */
    final synchronized void close(byte guard) {
        int guardFlag = client.guardFlag;
        try {
            if(guard < 12) targetOffset = 39;

            resetCount++;
            if(AudioGlobals.mixerTask != null) {
                boolean canClose = true;
                for(int idx = 0; idx < 2; idx++) {
                    if(this == AudioGlobals.mixerTask.mixers[idx]) {
                        AudioGlobals.mixerTask.mixers[idx] = null;
                    }
                    // A slot still held by another mixer keeps the shared task alive.
                    if(AudioGlobals.mixerTask.mixers[idx] != null) canClose = false;
                }

                if(canClose) {
                    // no mixer uses the shared player any more: stop it and wait before dropping it
                    AudioGlobals.mixerTask.stopRequested = true;

                    if(guardFlag != 0) ChatUtil.sleepQuietly(96, 50L);
                    // Polls every 50 ms until the player clears running.
                    while(AudioGlobals.mixerTask.running) {
                        ChatUtil.sleepQuietly(96, 50L);
                    }

                    AudioGlobals.mixerTask = null;
                }
            }

            reset();
            mixBuffer = null;
            closed = true;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.L(").append(guard).append(')').toString());
        }
    }

    /**
     * Meant to be called repeatedly with i = -12106; any other value closes the mixer after the
     * catch-up step. Each call first advances time without mixing, then tops the buffer up, then
     * every 2 seconds retunes targetOffset.
     */
    synchronized void run(int i) {
        int guardFlag = client.guardFlag;
        try {
            tickCount++;
            if(!closed) {
                long now = Clock.millis(-97);

                try {
                    // More than 500000 ms behind, the clock jumps to 500000 ms before now instead
                    // of stepping through the whole gap.
                    if(now > lastTickTime + 500000L) {
                        lastTickTime = now + -500000L;
                        if(guardFlag != 0) {
                            advance(i ^ 0x2f3d, 256);
                            lastTickTime += 256000 / Config.sampleRate;
                        }
                    }

                    // catch up on the time missed since the last tick, 256 samples at a time
                    while(now > 5000L + lastTickTime) {
                        // With i = -12106, i ^ 0x2f3d is -117, which is not above -61, so advance
                        // leaves needsRefill unchanged.
                        advance(i ^ 0x2f3d, 256);
                        // Each 256-sample step moves the clock by 256000 / Config.sampleRate ms, truncated;
                        // the loop stops within 5000 ms of now.
                        lastTickTime += 256000 / Config.sampleRate;
                    }
                } catch(Exception exception) {
                    // If skipping fails, the clock is resynced to now.
                    lastTickTime = now;
                }

                if(mixBuffer == null) return;
                try {
                    if(i != -12106)
                        close((byte) 48);
                    // ~pauseUntil is -1 only when pauseUntil is 0, so this branch runs while a
                    // pause is set.
                    if(-1L != ~pauseUntil) {
                        if(pauseUntil > now) return;

                        // Once the pause has passed, the buffer size is applied again and a refill
                        // is marked, so the next window check skips its retune.
                        applyBufferSize(bufferSize);
                        needsRefill = true;
                        pauseUntil = 0L;
                    }

                    int bufferPos = getBufferSize();
                    // ~a > ~b means a < b. largestDrop keeps the largest drop in buffer
                    // position between two runs within the current 2-second window.
                    if(~largestDrop > ~(lastPosition - bufferPos)) largestDrop = -bufferPos + lastPosition;

                    int targetFill = targetOffset + latency;
                    // Caps the target so one more block still fits in 16384: 16384 - 256 = 16128.
                    if(256 + targetFill > 16384) targetFill = 16128;

                    // Holds when target plus one block exceeds bufferSize. The buffer then grows
                    // by 1024 up to 16384 and restarts empty; if still too small, the target
                    // shrinks. Growing from 2048 to 3072 with latency 512 and targetOffset 3000
                    // gives targetFill 2816 and targetOffset 2304.
                    if(~(256 + targetFill) < ~bufferSize) {
                        bufferSize += 1024;
                        if(bufferSize > 16384) bufferSize = 16384;

                        reset();
                        applyBufferSize(bufferSize);
                        bufferPos = 0;
                        needsRefill = true;
                        if(256 + targetFill > bufferSize) {
                            targetFill = bufferSize - 256;
                            targetOffset = -latency + targetFill;
                            if(guardFlag != 0) {
                                drainAndMix(mixBuffer, 256);
                                onTick();
                                bufferPos += 256;
                            }
                        }
                    }

                    // Mixes whole 256-sample blocks, so the position can end up to 255 past the
                    // target: position 1000 with target 1500 mixes two blocks and ends at 1512.
                    while(bufferPos < targetFill) {
                        drainAndMix(mixBuffer, 256);
                        onTick();
                        bufferPos += 256;
                    }

                    if(now > nextCheckTime) {
                        if(!needsRefill) {
                            // No drop in the last two windows means the position never fell;
                            // output is reset and paused for 2 seconds.
                            if(largestDrop == 0 && prevLargestDrop == 0) {
                                reset();
                                pauseUntil = now + 2000L;
                                return;
                            }
                            // Otherwise the new target is the smaller of the last two windows'
                            // drops, e.g. 700 and 900 give 700.
                            targetOffset = Math.min(prevLargestDrop, largestDrop);
                            prevLargestDrop = largestDrop;

                            if(guardFlag != 0) needsRefill = false;

                        } else {
                            needsRefill = false;
                        }

                        nextCheckTime = now + 2000L;
                        largestDrop = 0;
                    }

                    lastPosition = bufferPos;
                } catch(Exception exception) {
                    // Any exception while filling resets output and pauses for 2 seconds.
                    reset();
                    pauseUntil = 2000L + now;
                }
            }
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.H(").append(i).append(')').toString());
        }
    }

    /**
     * Reads the byte of ChatUtil.integerData at TexturedSprite.integerOffset as 0..255 and advances that
     * shared index. With flag false the index stays put.
     */
    static final int readByte(boolean flag) {
        try {
            readByteCount++;
            int value = ChatUtil.integerData[TexturedSprite.integerOffset] & 0xff;
            // The byte is read before the flag check, so an index past the end of
            // ChatUtil.integerData throws even with flag false, which otherwise returns 82.
            if(!flag) return 82;
            TexturedSprite.integerOffset++;
            return value;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer()
                    .append("u.I(").append(flag).append(')')
                    .toString());
        }
    }

    /**
     * Both slot arrays have eight entries, matching slots 0..7 that priorities 0..255 map to in
     * enqueueNode; lastTickTime starts at now so the first run has nothing to skip.
     */
    public AudioMixer() {
        lastTickTime = Clock.millis(-97);
        lastPosition = 0;
        nextCheckTime = 0L;
        prevLargestDrop = 0;
        largestDrop = 0;
        activeHeads = new ImageSource[8];
        samplesUntilNext = 0;
        tails = new ImageSource[8];
        pauseUntil = 0L;
        needsRefill = true;
    }

    /**
     * Here it only counts calls; the component is not used.
     */
    void attach(Component component) throws Exception {
        try {
            attachCount++;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.B(").append(component != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * run calls this after each 256-sample block drainAndMix mixes; here it only counts.
     */
    void onTick() throws Exception {
        try {
            updateCount++;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.A(").append(')').toString());
        }
    }

    /**
     * Called by close, by run before regrowing the buffer, and on a pause or failure; here it only
     * counts.
     */
    void reset() {
        try {
            flushCount++;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.E(").append(')').toString());
        }
    }

    /**
     * Moves time forward by count samples without mixing: the countdown drops and outputSink skips
     * count samples. An i above -61 also clears needsRefill.
     */
    private final void advance(int i, int count) {
        try {
            if(i > -61) {
                needsRefill = false;
            }
            samplesUntilNext -= count;
            sinkCount++;
            // ~samplesUntilNext > -1 means samplesUntilNext < 0.
            if(~samplesUntilNext > -1) {
                samplesUntilNext = 0;
            }
            if(outputSink != null) {
                outputSink.skip(count);
            }
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.M(").append(i).append(',').append(count).append(')').toString());
        }
    }

    /**
     * run calls this with bufferSize after a pause ends and after growing the buffer; here it only
     * counts.
     */
    void applyBufferSize(int size) throws Exception {
        try {
            writeCount++;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("u.C(").append(size).append(')').toString());
        }
    }
}
