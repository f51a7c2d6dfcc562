/*
 * Maps short character keys to int glyph values with two parallel arrays and linear search, using
 * Integer.MIN_VALUE to mean not found. get checks its own entries and can then follow the fonts
 * whose registry indexes are stored under keys 0 and 4096. resolve looks in one FontEntry and then
 * climbs its parentIndex chain through FontRegistry.
 */
package text.model;

public final class CharGlyphMap implements CharMapper
 {
   public short[] keys;
   public int size;
   public int[] spareIndex;
   public int[] values;

 public CharGlyphMap()
	{
		size = 0;

		keys = new short[10];
		values = new int[10];
	}

/**
 * Checks only the font's own map without parent lookup, then recurses into the parent. A parent
 * index missing from the registry passes null into the recursive call; its NullPointerException is
 * caught there and MIN_VALUE is returned.
 */
public static int resolve(FontEntry fontEntry, short character)
	{
		int result = Integer.MIN_VALUE;

		try
		{
		int v = fontEntry.glyphs.get(character, false);

		if(v != Integer.MIN_VALUE)
		return v;

		// Walk up the chain of parent fonts
		if(fontEntry.parentIndex >= 0)
		{
		result = resolve(FontRegistry.INSTANCE.getFont(fontEntry.parentIndex), character);
		}
		}
		catch(Throwable error)
		{
		error.printStackTrace();
		}

		return result;
	}

 @Override
 public final CharGlyphMap clone()
	{
		CharGlyphMap glyphMap;
		
		glyphMap = new CharGlyphMap();
		
		glyphMap.size = size;
		
		short[] shortArray = new short[size];
		System.arraycopy(keys, 0, shortArray, 0, size);
		glyphMap.keys = shortArray;
		
		int[] intArray = new int[size];
		System.arraycopy(values, 0, intArray, 0, size);
		glyphMap.values = intArray;
		
		return glyphMap;
	}

 public final int get(short character, boolean checkParent)
	{
		int index = indexOf(character);

		if(index >= 0)
		return values[index];

		if(checkParent == false)
		return Integer.MIN_VALUE;

		int parentValue = Integer.MIN_VALUE;

		// Key 0 holds the index of the font used for characters below 4095
		int parentIndex;

		// The comparison uses the signed short value, so negative characters also take this path.
		if(character < 4095 && (parentIndex = indexOf(0)) >= 0)
		{
		FontEntry fontEntry = FontRegistry.INSTANCE.getFont(values[parentIndex]);

		if(fontEntry != null)
		parentValue = resolve(fontEntry, character);
		}

		if (parentValue != Integer.MIN_VALUE)
		return parentValue;

		// Key 4096 holds the index of the fallback font
		int fallbackIndex = indexOf(4096);

		if (fallbackIndex >= 0)
		{
		FontEntry fontEntry = FontRegistry.INSTANCE.getFont(values[fallbackIndex]);

		if(fontEntry != null)
		parentValue = resolve(fontEntry, character);
		}

		return parentValue;
	}

 /**
  * Returns the first match, and put keeps keys unique, so each key has at most one slot.
  */
 public final int indexOf(int i)
	{
		for(int index = 0; index < size; ++index)
		{
			if(keys[index] == i)
			return index;
		}

		return -1;
	}

 /**
  * Grows the arrays by five slots when full, then overwrites an existing key or appends a new one.
  * Storing Integer.MIN_VALUE cannot be told apart from a missing key in get.
  */
 public final void put(short character, int value)
	{
		if(size >= (int)keys.length)
		{
			short[] shortArray = new short[size + 5];
			System.arraycopy(keys, 0, shortArray, 0, size);
			keys = shortArray;

			int[] intArray = new int[size + 5];
			System.arraycopy(values, 0, intArray, 0, size);
			values = intArray;
		}

		int index = indexOf(character);

		if(index >= 0)
		values[index] = value;
		else
		{
			keys[size] = character;
			values[size] = value;
			++size;
		}
	}
}
