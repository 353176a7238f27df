/*
 * Holds one student's id, name and optional photo, plus a mutable login flag that defaults to
 * false.
 */
package com.youdao.ucourse_teacher.data

internal data class StudentInfo @JvmOverloads constructor(
        val studentId: String,
        val name: String,
        val photo: String?,
        var login: Boolean = false
)
