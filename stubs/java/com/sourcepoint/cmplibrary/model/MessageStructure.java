// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here). A native message's content;
// the stand-in shows its own view instead.
package com.sourcepoint.cmplibrary.model;

public class MessageStructure {
}
