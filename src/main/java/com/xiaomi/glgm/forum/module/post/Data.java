/*
 * Has no fields, so Gson maps any "data" object to an empty instance.
 */
package com.xiaomi.glgm.forum.module.post;

public class Data {
}
