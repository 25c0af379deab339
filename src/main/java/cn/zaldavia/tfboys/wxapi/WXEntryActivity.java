/*
 * Declares an empty class with no fields, methods or behavior.
 */
package cn.zaldavia.tfboys.wxapi;

public class WXEntryActivity
{
}
