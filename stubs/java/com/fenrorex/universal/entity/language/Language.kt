// Stand-in for the maker's base framework library: a language entry.
package com.fenrorex.universal.entity.language

class Language(var id: Int? = null, var name: String? = null)
