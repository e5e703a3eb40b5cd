final class SampleStream {

	static final ImageSource create(ByteRecord sample, int type, int key) {
		throw new UnsupportedOperationException("Sound: mixer, Java Sound and DirectSound outputs, sample playback, and their stand-ins");
	}
}
