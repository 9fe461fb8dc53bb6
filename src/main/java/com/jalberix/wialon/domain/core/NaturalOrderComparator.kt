package com.jalberix.wialon.domain.core

/**
 * Compares names so that runs of digits compare by their value: "Unit 2" comes before "Unit 10".
 * Letters compare without regard to case; equal strings of other case fall back to plain order.
 */
class NaturalOrderComparator : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        var i = 0
        var j = 0
        while (i < first.length && j < second.length) {
            val a = first[i]
            val b = second[j]
            if (a.isDigit() && b.isDigit()) {
                val startA = i
                val startB = j
                while (i < first.length && first[i].isDigit()) i++
                while (j < second.length && second[j].isDigit()) j++
                val numberA = first.substring(startA, i).trimStart('0')
                val numberB = second.substring(startB, j).trimStart('0')
                // With no leading zeros, the longer run is the bigger number: "10" beats "9" by
                // length alone, so no parse and no overflow is needed.
                if (numberA.length != numberB.length) return numberA.length - numberB.length
                // Runs of equal length compare digit by digit, which matches their numeric order.
                val byValue = numberA.compareTo(numberB)
                if (byValue != 0) return byValue
            } else {
                val byChar = a.lowercaseChar().compareTo(b.lowercaseChar())
                if (byChar != 0) return byChar
                i++
                j++
            }
        }
        // The string with more left over sorts after. If that is a tie too, as with "a7" and
        // "a007", plain compareTo decides, so the two only tie when they are equal.
        val byRest = (first.length - i) - (second.length - j)
        return if (byRest != 0) byRest else first.compareTo(second)
    }
}
