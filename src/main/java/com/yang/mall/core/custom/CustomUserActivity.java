/*
 * Empty abstract subclass of CustomActivity adding no behavior of its own.
 */
package com.yang.mall.core.custom;

public abstract class CustomUserActivity extends CustomActivity
{
	
}
