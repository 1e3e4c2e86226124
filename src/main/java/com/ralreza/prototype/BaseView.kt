/*
 * Empty marker interface for views, parameterized by a type T.
 */
package com.ralreza.prototype

interface BaseView<T>
