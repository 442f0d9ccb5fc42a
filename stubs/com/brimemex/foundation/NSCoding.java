// Stand-in for the framework's NSCoding: an object that encodes itself to an NSCoder.
package com.brimemex.foundation;

public interface NSCoding {
	Class classForCoder();

	void encodeWithCoder(NSCoder coder);
}
