package com.quadanix.mobileservice.bean

/**
 * The four levels of an options picker; each level holds, for every choice above it, the list of
 * its own choices.
 */
class OptionsPicker<A, B, C, D>(
    val options1Items: List<A>,
    val options2Items: List<List<B>>,
    val options3Items: List<List<List<C>>>,
    val options4Items: List<List<List<List<D>>>>?
)

/**
 * Builds province, city, district and street levels from the street table, which is keyed by
 * province, then city; the streets of a city are grouped by their district in table order.
 */
fun transOptionsPicker(table: Map<String, Map<String, List<Street>>>): OptionsPicker<String?, String?, String?, Street> {
    /**
     * Later levels are indexed in this same key order.
     */
    val provinces = table.keys.toList()
    val cities = provinces.map { table.getValue(it).keys.toList<String?>() }
    /**
     * A street with no district groups under a null key, hence the String? levels; groupBy keeps
     * first-seen order, so levels three and four line up by index.
     */
    val districts = provinces.map { p -> table.getValue(p).values.map { it.groupBy { s -> s.district } } }
    return OptionsPicker(
        provinces,
        cities,
        districts.map { p -> p.map { it.keys.toList() } },
        districts.map { p -> p.map { it.values.toList() } }
    )
}
