package com.lorvelia.asq.bean;

/**
 * 提问者
 */
public class Wd_User {
}
