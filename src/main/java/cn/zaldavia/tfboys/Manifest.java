/*
 * Holds one custom permission name as a string constant, inside a nested class named permission.
 */
package cn.zaldavia.tfboys;

public final class Manifest {
    public static final class permission {
        public static final String tfboys = "getui.permission.GetuiService.cn.zaldavia.tfboys";
    }
}
