// Stand-in for the Umeng update SDK's update description (never filled: the stand-in finds no update).
package com.umeng.update;

public class UpdateResponse {
}
