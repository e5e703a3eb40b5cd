/**
 * Keeps an ordered list of text entries under an optional title row, and measures, draws and
 * hit-tests them as one box; each entry is a reusable TexturedSprite filled by configure. Every
 * add method passes through insertEntry, which grows the array by ten when it is full, fills the
 * next spare sprite and reruns layout. removeAt and clear also rerun layout, so boxWidth and
 * totalHeight follow the rows. layoutAndFind reads those sizes to draw the box, highlight the row
 * under the mouse and return its index; drawAndFind and indexAt are its only callers. Getters read
 * single fields of the entry at a given index.
 */
final class ItemList {

	static boolean ready = true;

	static int spriteCount = 0;

	/**
	 * Font id passed to every renderer call that measures or draws text.
	 */
	private int font;

	/**
	 * Bumped on every removeAt call; the other static counters ending in Calls are bumped by their
	 * matching methods, some only after an early return.
	 */
	static int removeCalls;

	static int linkedCalls;

	/**
	 * Width of the widest row, title included, plus 5, as set by layout; zero makes layoutAndFind
	 * hit and draw nothing.
	 */
	private int boxWidth;

	static int insertCalls;

	static int layoutHitCalls;

	static int hitCalls;

	static int kindCalls;

	static int flagCalls;

	static int hintCalls;

	static int simpleCalls;

	/**
	 * Number of live entries; array slots from count onward hold spare sprites kept for reuse.
	 */
	private int count;

	static int packCalls;

	static int commandCalls;

	static int queueCalls;

	static int slotCalls;

	static int labelledCalls;

	static int levelCalls;

	/**
	 * Optional first row; null leaves it out of sizing, drawing and hit tests.
	 */
	private String title;

	static int optionCalls;

	/**
	 * Never shrinks: removeAt parks the removed sprite just past the live range and clear only
	 * resets count, so later inserts refill existing objects.
	 */
	private TexturedSprite[] entries;

	static int clearCalls;

	static int addNamedCalls;

	static int groupCalls;

	static byte[] tableBytes;

	static int textCalls;

	/**
	 * Row height times the number of rows, title counted, as set by layout.
	 */
	private int totalHeight;

	static int heightCalls;

	private Renderer renderer;

	static int indexCalls;

	static int boxWidthCalls;

	static int idCalls;

	static int readCalls;

	static int layoutPassCalls;

	static int nameCalls;

	static int compactCalls;

	static int sizeCalls;

	final void queueEntry(int secondary, int id, int primary, boolean flag, int tertiary, int type, String option, String target) {
		try {
			// A true flag adds nothing; otherwise the entry gets primary, secondary and tertiary
			// values and no aux texts.
			if (flag)
				return;
			queueCalls++;
			insertEntry(type, null, 0, tertiary, null, target, primary, secondary, null, id, option, 10);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.AA(").append(secondary).append(',').append(id).append(',').append(primary).append(',').append(flag).append(',').append(tertiary).append(',').append(type).append(',').append(option != null ? "{...}" : "null").append(',').append(target != null ? "{...}" : "null").append(')').toString());
		}
	}

	static final int packIndex(int column, byte b, int gridX, int gridY) {
		try {
			if (b < 11)
				tableBytes = null;
			packCalls++;
			// Equals -(1024*(column/8) + 32*(gridX/8) + gridY/8) - 1, the bitwise NOT of the
			// packed value; e.g. column 16, gridX 8, gridY 24 gives -(2048 + 32 + 3) - 1 = -2084.
			// The three fields don't overlap while gridX/8 and gridY/8 stay below 32.
			return 0 - 32 * (gridX / 8) + 0 - 1024 * (column / 8) - 1 - gridY / 8;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.R(").append(column).append(',').append(b).append(',').append(gridX).append(',').append(gridY).append(')').toString());
		}
	}

	final int getLevel(byte b, int index) {
		try {
			if (b <= 41)
				boxWidth = -101;
			levelCalls++;
			return entries[index].height;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.O(").append(b).append(',').append(index).append(')').toString());
		}
	}

	final void compact(int start) {
		// flowFlag is read once; when it is zero each loop below tests its bound before every
		// body, otherwise the first test is skipped.
		int flowFlag = client.flowFlag;
		try {
			compactCalls++;
			// An empty list returns before any arrays are made.
			if (count == 0)
				return;
			int[] keys = new int[count];
			Object[] sorted = new Object[count];
			// checkBound alternates between the bound test and the loop body
			int checkBound = flowFlag != 0 ? 0 : 1;
			for (int i = start;; i++) {
				if (checkBound != 0) {
					if (i >= count)
						break;
					checkBound = 0;
				}
				TexturedSprite current = entries[i];
				// The sort key is each entry's lineCount, the value getId returns; only indices
				// from start up are filled here.
				keys[i] = current.lineCount;
				sorted[i] = current;
				checkBound = 1;
			}
			KeystreamGenerator.sortByKeys(sorted, keys, 14118);
			// Entries 0 to count-1 are then overwritten from sorted in array order; no layout
			// follows, since the sizes don't depend on row order.
			checkBound = flowFlag != 0 ? 0 : 1;
			int j = 0;
			for (;; j++) {
				if (checkBound != 0) {
					if (count <= j)
						return;
					checkBound = 0;
				}
				entries[j] = (TexturedSprite) sorted[j];
				checkBound = 1;
			}
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.V(").append(start).append(')').toString());
		}
	}

	final void addNamedEntry(String target, int type, String auxTarget, String option, String auxText, byte b) {
		try {
			if (b < 69)
				boxWidth = 59;
			// This is the only add path that passes auxText and auxTarget; the layout at the end
			// of insertEntry recomputes boxWidth, so the 59 set above for b below 69 does not
			// last.
			insertEntry(type, auxText, 0, 0, null, target, 0, 0, auxTarget, 0, option, 10);
			addNamedCalls++;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.S(").append(target != null ? "{...}" : "null").append(',').append(type).append(',').append(auxTarget != null ? "{...}" : "null").append(',').append(option != null ? "{...}" : "null").append(',').append(auxText != null ? "{...}" : "null").append(',').append(b).append(')').toString());
		}
	}

	final void addSimpleEntry(String option, byte b, int type, String target) {
		try {
			insertEntry(type, null, 0, 0, null, target, 0, 0, null, 0, option, 10);
			simpleCalls++;
			// Unless b is -5 or lower, addCommand then adds a second entry with fixed values.
			if (b <= -5)
				return;
			addCommand(false, -17, -102, null, -92, null);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.K(").append(option != null ? "{...}" : "null").append(',').append(b).append(',').append(type).append(',').append(target != null ? "{...}" : "null").append(')').toString());
		}
	}

	ItemList(Renderer renderer, int font) {
		// Same as the three-argument form, with no title row.
		this(renderer, font, null);
	}

	final int indexAt(int mouseY, int mouseX, int b, int top, int left) {
		try {
			if (b != 24545)
				return 102;
			indexCalls++;
			// With draw false, layoutAndFind stops at the first hit, so this is a pure hit test
			// returning an entry index, -2 for the title or -1; a b other than 24545 returns 102
			// without testing.
			return layoutAndFind(true, false, top, mouseY, mouseX, left);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.M(").append(mouseY).append(',').append(mouseX).append(',').append(b).append(',').append(top).append(',').append(left).append(')').toString());
		}
	}

	final String getName(int index, int b) {
		try {
			if (b != 1)
				boxWidth = -67;
			nameCalls++;
			return entries[index].text;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.FA(").append(index).append(',').append(b).append(')').toString());
		}
	}

	final int getId(int index, boolean flag) {
		try {
			if (flag)
				title = null;
			idCalls++;
			return entries[index].lineCount;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.F(").append(index).append(',').append(flag).append(')').toString());
		}
	}

	final int getSlot(int index, int b) {
		try {
			slotCalls++;
			// A nonzero b first runs layout(58), which leaves the rows out of the sizes.
			if (b != 0)
				layout(58);
			return entries[index].index;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.G(").append(index).append(',').append(b).append(')').toString());
		}
	}

	final void addCommand(boolean b, int primary, int type, String target, int id, String option) {
		try {
			if (b)
				return;
			commandCalls++;
			insertEntry(type, null, 0, 0, null, target, primary, 0, null, id, option, 10);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.A(").append(b).append(',').append(primary).append(',').append(type).append(',').append(target != null ? "{...}" : "null").append(',').append(id).append(',').append(option != null ? "{...}" : "null").append(')').toString());
		}
	}

	final int getTotalHeight(int check) {
		try {
			heightCalls++;
			// A check of 69 or less returns 69 in place of the height.
			if (check <= 69)
				return 69;
			return totalHeight;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.P(").append(check).append(')').toString());
		}
	}

	// Reads a zero-terminated string from ResourceBytes.data at CacheEntry.readOffset
	static final String readString(boolean flag) {
		int flowFlag = client.flowFlag;
		try {
			// A true flag also drops the shared tableBytes.
			if (flag)
				tableBytes = null;
			readCalls++;
			String text = "";
			int checkEnd = flowFlag != 0 ? 0 : 1;
			for (;;) {
				if (checkEnd != 0) {
					// ~x == -1 means x == 0; the zero is stepped over so the next read starts
					// after it, e.g. bytes 'h', 'i', 0 give "hi" and advance readOffset by 3.
					if (~ResourceBytes.data[CacheEntry.readOffset] == -1) {
						CacheEntry.readOffset++;
						break;
					}
					checkEnd = 0;
				}
				// Each byte is one character, 0-255 (ISO-8859-1).
				text = (new StringBuffer()).append(text).append((char) (ResourceBytes.data[CacheEntry.readOffset++] & 0xff)).toString();
				checkEnd = 1;
			}
			return text;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.EA(").append(flag).append(')').toString());
		}
	}

	final int getFlags(int check, int index) {
		try {
			flagCalls++;
			// Any check but -10638 returns 63 without reading an entry.
			if (check != -10638)
				return 63;
			return entries[index].flags;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.H(").append(check).append(',').append(index).append(')').toString());
		}
	}

	final int getBoxWidth(int check) {
		try {
			boxWidthCalls++;
			if (check != -13165)
				getLevel((byte) -77, 112);
			return boxWidth;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.D(").append(check).append(')').toString());
		}
	}

	private final void insertEntry(int type, String auxText, int auxValue, int tertiary, String auxLabel, String target, int primary, int secondary, String auxTarget, int id, String option, int mode) {
		int flowFlag = client.flowFlag;
		try {
			// A full array grows by ten slots: old objects keep their positions and the new tail
			// gets fresh sprites, e.g. count 10 in a 10-slot array gives 20 slots, with 10 through
			// 19 new.
			if (entries.length == count) {
				TexturedSprite[] old = entries;
				entries = new TexturedSprite[count + 10];
				int checkEnd = flowFlag != 0 ? 0 : 1;
				for (int i = 0;; i++) {
					if (checkEnd != 0) {
						// ~length >= ~i means i >= length, so the loop stops at the new length.
						if (~entries.length >= ~i)
							break;
						checkEnd = 0;
					}
					copy: {
						if (i < count) {
							entries[i] = old[i];
							if (flowFlag == 0)
								break copy;
						}
						entries[i] = new TexturedSprite();
					}
					checkEnd = 1;
				}
			}
			insertCalls++;
			// Only mode 10 adds an entry; any other mode returns after the growth step.
			if (mode != 10)
				return;
			// The next spare sprite is filled in place and count grows by one; layout(-71) then
			// measures every row, since any check at or below -60 includes rows.
			entries[count++].configure(id, option, primary, target, auxLabel, auxTarget, auxText, 16, type, secondary, tertiary, auxValue);
			layout(-71);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.DA(").append(type).append(',').append(auxText != null ? "{...}" : "null").append(',').append(auxValue).append(',').append(tertiary).append(',').append(auxLabel != null ? "{...}" : "null").append(',').append(target != null ? "{...}" : "null").append(',').append(primary).append(',').append(secondary).append(',').append(auxTarget != null ? "{...}" : "null").append(',').append(id).append(',').append(option != null ? "{...}" : "null").append(',').append(mode).append(')').toString());
		}
	}

	final int size(byte b) {
		try {
			sizeCalls++;
			// Any b other than -11 also sets the static ready flag to true.
			if (b != -11)
				ready = true;
			return count;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.CA(").append(b).append(')').toString());
		}
	}

	final String getText(int check, int index) {
		try {
			textCalls++;
			// Any check other than 13684944 first adds an entry through addSimpleEntry.
			if (check != 13684944)
				addSimpleEntry(null, (byte) 80, -91, null);
			return entries[index].label;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.B(").append(check).append(',').append(index).append(')').toString());
		}
	}

	final void addOption(int secondary, String target, int tertiary, int primary, String option, int type, int id) {
		try {
			optionCalls++;
			insertEntry(type, null, 0, tertiary, null, target, primary, secondary, null, id, option, 10);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.BA(").append(secondary).append(',').append(target != null ? "{...}" : "null").append(',').append(tertiary).append(',').append(primary).append(',').append(option != null ? "{...}" : "null").append(',').append(type).append(',').append(id).append(')').toString());
		}
	}

	// Draws the list when draw is set; returns the entry under (mouseX, mouseY), -2 for the title, -1 for none
	private final int layoutAndFind(boolean force, boolean draw, int top, int mouseY, int mouseX, int left) {
		int flowFlag = client.flowFlag;
		try {
			layoutHitCalls++;
			// ~x == -1 means x == 0, so an unmeasured or empty box hits nothing and draws nothing.
			if (~boxWidth == -1 || ~totalHeight == -1)
				return -1;
			if (draw)
				renderer.drawBox(160, top, (byte) 68, 13684944, boxWidth, totalHeight, left);
			// One pixel is added to the font's line height, as layout does, so the hit bands line
			// up with totalHeight.
			int rowHeight = renderer.lineHeight(-53, font) + 1;
			// cy is the bottom of the current row. Rows start just inside the top edge.
			int cy = rowHeight + (top - 3);
			int ret = -1;
			if (title != null) {
				// The title is hit when mouseX lies strictly between left and left + boxWidth and
				// mouseY lies strictly inside the band from cy + 3 - rowHeight to cy + 3.
				if (~mouseX < ~left && ~mouseY < ~(3 + cy - rowHeight) && ~(3 + cy) < ~mouseY && ~mouseX > ~(boxWidth + left)) {
					if (!draw)
						return -2;
					ret = -2;
				}
				if (draw)
					renderer.drawString(cy, 0, font, title, 65535, left + 2);
				cy += rowHeight;
			}
			if (!force)
				addOption(-63, null, 31, 89, null, -2, -85);
			int checkEnd = flowFlag != 0 ? 0 : 1;
			for (int i = 0;; i++) {
				if (checkEnd != 0) {
					if (i >= count)
						break;
					checkEnd = 0;
				}
				int color = 16777215;
				// Same strict band as the title, one rowHeight lower each time; e.g. top 100,
				// rowHeight 13 and a title put entry 0 at mouseY 114 to 125, so mouseY 113 hits
				// nothing.
				if (~mouseX < ~left && ~(cy + 3 - rowHeight) > ~mouseY && cy + 3 > mouseY && mouseX < left + boxWidth) {
					color = 16776960;
					// Without drawing, the first hit is returned at once; when drawing, the loop
					// goes on so every row is drawn, and ret keeps the hit.
					if (!draw)
						return i;
					ret = i;
				}
				if (draw)
					renderer.drawString(cy, 0, font, (new StringBuffer()).append(entries[i].text).append(" ").append(entries[i].label).toString(), color, 2 + left);
				cy += rowHeight;
				checkEnd = 1;
			}
			return ret;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.N(").append(force).append(',').append(draw).append(',').append(top).append(',').append(mouseY).append(',').append(mouseX).append(',').append(left).append(')').toString());
		}
	}

	final void removeAt(int index, byte b) {
		int flowFlag = client.flowFlag;
		try {
			removeCalls++;
			// ~index <= -1 means index >= 0 and ~count < ~index means index < count, so an index
			// out of range does nothing.
			if (~index <= -1 && ~count < ~index) {
				TexturedSprite removed = entries[index];
				int i = index;
				boolean checkEnd = true;
				if (b != -119) {
					addLinkedEntry(-45, -98, 35, 122, null, null, 66, -82, -101);
					checkEnd = flowFlag == 0;
				}
				for (;;) {
					if (checkEnd) {
						// When i reaches count-1 the shift is done; the removed object is parked
						// in the last live slot, which then drops out of the range, e.g. A, B, C
						// minus index 0 gives B, C, A with count 2.
						if (-1 + count <= i) {
							entries[--count] = removed;
							layout(-99);
							break;
						}
						checkEnd = false;
					}
					entries[i] = entries[i + 1];
					i++;
					checkEnd = true;
				}
			}
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.E(").append(index).append(',').append(b).append(')').toString());
		}
	}

	final void clear(int check) {
		try {
			clearCalls++;
			// Only count is reset; the sprites stay in the array for reuse, and layout(-81)
			// shrinks the sizes to the title alone.
			count = 0;
			layout(-81);
			// A check from 38 through 100 makes divisor zero, so 116 / divisor throws
			// ArithmeticException, rewrapped, after the list is already cleared.
			int divisor = (-69 + check) / 32;
			int unused = 116 / divisor;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.L(").append(check).append(')').toString());
		}
	}

	final int getKind(int index, byte b) {
		try {
			if (b != -41)
				entries = null;
			kindCalls++;
			return entries[index].width;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.Q(").append(index).append(',').append(b).append(')').toString());
		}
	}

	private final void layout(int check) {
		int flowFlag = client.flowFlag;
		try {
			layoutPassCalls++;
			// Each row, title included, takes the font's line height plus one pixel.
			int height = 1 + renderer.lineHeight(-123, font);
			if (title != null) {
				totalHeight = height;
				boxWidth = 5 + renderer.textWidth(font, 13, title);
				if (flowFlag != 0) {
					boxWidth = 0;
					totalHeight = 0;
				}
			} else {
				totalHeight = 0;
				boxWidth = 0;
			}
			// A check above -60 stops after the title, leaving the sizes as if the list were
			// empty; getSlot's layout(58) takes this path.
			if (check > -60)
				return;
			// E.g. line height 12, title width 40 and rows 60 and 50 wide give totalHeight 39 and
			// boxWidth max(45, 65, 55) = 65.
			for (int i = 0; count > i; i++) {
				totalHeight += height;
				int width = 5 + renderer.textWidth(font, -124, (new StringBuffer()).append(entries[i].text).append(" ").append(entries[i].label).toString());
				// ~boxWidth > ~width means boxWidth < width, so boxWidth keeps the widest row.
				if (~boxWidth > ~width)
					boxWidth = width;
			}
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.T(").append(check).append(')').toString());
		}
	}

	final String getHint(boolean b, int index) {
		try {
			// A true b returns null without reading.
			if (b)
				return null;
			hintCalls++;
			return entries[index].tag;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.I(").append(b).append(',').append(index).append(')').toString());
		}
	}

	final int getGroup(int check, int index) {
		try {
			groupCalls++;
			// A check from -87 through 11 makes divisor zero, and -4 % divisor throws
			// ArithmeticException, rewrapped, before the entry is read.
			int divisor = (-38 - check) / 50;
			int unused = -4 % divisor;
			return entries[index].priority;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.C(").append(check).append(',').append(index).append(')').toString());
		}
	}

	final void addLabelledEntry(String target, String option, int primary, int type, int check) {
		try {
			// Only a check of 3 adds the entry.
			if (check != 3)
				return;
			labelledCalls++;
			insertEntry(type, null, 0, 0, null, target, primary, 0, null, 0, option, 10);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.U(").append(target != null ? "{...}" : "null").append(',').append(option != null ? "{...}" : "null").append(',').append(primary).append(',').append(type).append(',').append(check).append(')').toString());
		}
	}

	final int drawAndFind(int top, int mouseY, int left, int mouseX, int check) {
		try {
			hitCalls++;
			if (check != 160)
				return -69;
			// Draws the box, the title and the rows, with the hovered row in a different colour,
			// and returns the hovered index, -2 or -1; the hit bands don't overlap, so at most one
			// row matches. A check other than 160 returns -69 with no drawing.
			return layoutAndFind(true, true, top, mouseY, mouseX, left);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.J(").append(top).append(',').append(mouseY).append(',').append(left).append(',').append(mouseX).append(',').append(check).append(')').toString());
		}
	}

	final void addLinkedEntry(int type, int id, int check, int auxValue, String option, String target, int primary, int secondary, int tertiary) {
		try {
			// Only check 25595 adds; this is the one add path that passes auxValue.
			if (check != 25595)
				return;
			insertEntry(type, null, auxValue, tertiary, null, target, primary, secondary, null, id, option, 10);
			linkedCalls++;
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.W(").append(type).append(',').append(id).append(',').append(check).append(',').append(auxValue).append(',').append(option != null ? "{...}" : "null").append(',').append(target != null ? "{...}" : "null").append(',').append(primary).append(',').append(secondary).append(',').append(tertiary).append(')').toString());
		}
	}

	ItemList(Renderer renderer, int font, String title) {
		int flowFlag = client.flowFlag;
		boxWidth = 0;
		count = 0;
		totalHeight = 0;
		try {
			this.font = font;
			this.renderer = renderer;
			// Ten sprites are made up front, matching the growth step in insertEntry; ~i <= -11
			// means i >= 10.
			entries = new TexturedSprite[10];
			this.title = title;
			int i = 0;
			int checkEnd = flowFlag != 0 ? 0 : 1;
			for (;;) {
				if (checkEnd != 0) {
					if (~i <= -11)
						break;
					checkEnd = 0;
				}
				entries[i] = new TexturedSprite();
				i++;
				checkEnd = 1;
			}
			// With count still zero, this measures only the title, or sets both sizes to zero when
			// there is none.
			layout(-78);
		}
		catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, (new StringBuffer()).append("ka.<init>(").append(renderer != null ? "{...}" : "null").append(',').append(font).append(',').append(title != null ? "{...}" : "null").append(')').toString());
		}
	}

	static {
		// Built once at class load; packIndex with b below 11 and readString with flag true set it
		// to null.
		tableBytes = TableFactory.create((byte) 104);
	}
}
