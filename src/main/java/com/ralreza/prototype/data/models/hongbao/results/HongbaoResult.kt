package com.ralreza.prototype.data.models.hongbao.results

/**
 * What the hong bao screen hands back when its result is closed.
 */
class HongbaoResult(val value: Any)
