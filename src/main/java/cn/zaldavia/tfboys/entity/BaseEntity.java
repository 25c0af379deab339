/*
 * Gives subclasses LitePal's DataSupport persistence and Java serialization.
 */
package cn.zaldavia.tfboys.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public abstract class BaseEntity extends DataSupport implements Serializable {
}
