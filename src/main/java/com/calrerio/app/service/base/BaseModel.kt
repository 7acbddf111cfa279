/*
 * Abstract base holding an optional view reference; its no-argument constructor passes null.
 */
package com.calrerio.app.service.base

/**
 * 封装：基类
 */
abstract class BaseModel(private var mViewIF: ViewIF?) {

    private constructor() : this(null)
}
