/*
 * Response adding no fields, so it carries only what RespBase defines.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespPayment extends RespBase {
}
